/*
 * Shows one place from the intent extras on a map: a red pin at the given coordinates, zoomed to
 * level 17 with its title shown in a custom info window. The map arrives through getMapAsync, so
 * googleMap stays unset until onMapReady has run. The marker, map and info-window listeners share
 * isMarkerClick and previousMarker to switch the pin between red and orange and to show or hide
 * its window. The locate-me button uses isZoomOut to switch the camera between zoom 4 and zoom 17
 * around the same point.
 */
package com.obnovan.lagosyvolcaneschile.views.MapView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewPoiLocationActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    @BindView(R.id.ivBack)
    ImageView mIvBack;

    @BindView(R.id.ivLocateMe)
    ImageView mIvLocateMe;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private GoogleMap googleMap;

    /**
     * Both default to 0, and a zero in either one means no location: for example latitude -39.4
     * with longitude 0 adds no marker and the locate-me button does nothing.
     */
    double latitude,longitude;
    String title="";
    /**
     * false means the camera is close in at zoom 17; true means it is zoomed out to level 4.
     */
    boolean isZoomOut=false;
    Marker locationMarker;
    /**
     * true after a tap has hidden the info window; the next tap on the marker shows it again.
     */
    public boolean isMarkerClick=false;
    private GoogleMap mMap;
    /**
     * The marker that was tapped last; the listeners turn it orange again when another marker is
     * tapped or its window closes.
     */
    private Marker previousMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view_poi_location);

        ButterKnife.bind(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Without extras the coordinates stay 0, so no marker is placed; title can still be null
        // if the other two extras are present.
        if(getIntent().getExtras()!=null){
            latitude=getIntent().getDoubleExtra("latitude",0);
            longitude=getIntent().getDoubleExtra("longitude",0);
            title=getIntent().getStringExtra("title");
        }

        Utils.setStatusBarColor(this,true);
        Utils.setFontSize(this,mTvTitle);

        mapFragment.getMapAsync(this);

        setOnClickListener();

    }

    private void setOnClickListener() {
        mIvLocateMe.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The adapter is set before the marker is added, so the first showInfoWindow already uses
        // the custom layout.
        googleMap.setInfoWindowAdapter(new CustomInfoWindow());

        if(latitude!=0.0 && longitude!=0.0){
            LatLng location = new LatLng(latitude, longitude);

            locationMarker=googleMap.addMarker(new MarkerOptions().
                    position(location).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_pin_marker)));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location,17));
            locationMarker.showInfoWindow();
        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // With no location marker on the map, taps on the map change nothing.
                if(locationMarker==null) return;
                // The first tap on the map hides the window and makes the pin orange; the next one
                // only resets the flag, so the tap after that hides it again.
                if(!isMarkerClick){
                    isMarkerClick=true;
                    locationMarker.hideInfoWindow();
                    locationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange));
                }else {
                    isMarkerClick=false;
                }
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Trace for the location marker with its window open: it turns red and becomes
                // previousMarker, then isMarkerClick goes false to true, the window hides and the
                // same marker turns orange. The next tap turns it red, shows the window again and
                // sets the flag back to false.
                if(previousMarker != null)
                    previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange));
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_pin_marker));
                previousMarker = marker;

                // Tapping the location marker toggles its info window
                if(marker.equals(locationMarker) ){
                    if(!isMarkerClick){
                        isMarkerClick=true;
                        locationMarker.hideInfoWindow();
                        previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange));
                        // Returning true stops the map's own handling, so it neither recenters the
                        // camera nor opens the window itself.
                        return true;

                    }else {
                        isMarkerClick=false;
                        locationMarker.showInfoWindow();
                        previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_pin_marker));
                        return true;
                    }
                }

                // For any marker other than locationMarker, false lets the map run its default
                // handling.
                return false;

            }
        });

        googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
                if(previousMarker != null){
                    previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivLocateMe:
                // Same rule as in onMapReady: a zero coordinate means there is nothing to zoom to.
                if(latitude!=0.0 && longitude!=0) {
                    LatLng location = new LatLng(latitude, longitude);

                    if (!isZoomOut) {
                        isZoomOut = true;
                        mIvLocateMe.setImageResource(R.drawable.ic_locateme_on);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 4));

                    } else {
                        isZoomOut = false;
                        mIvLocateMe.setImageResource(R.drawable.ic_locateme);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                    }
                }
                break;
        }
    }
    /**
     * A single view is inflated when the adapter is created and reused for every marker; each call
     * only rewrites the title text.
     */
    public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {

        View infoWindow=getLayoutInflater().inflate(R.layout.layout_marker_poi_details, null);

        private void displayView(final Marker marker) {
            final TextView txtTitle=(TextView) infoWindow.findViewById(R.id.txtTitlePlaces);
            txtTitle.setText(marker.getTitle());
        }

        /**
         * Because this returns a view, the map uses it as the whole window and does not ask
         * getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            displayView(marker);
            return  infoWindow;

        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }
}
