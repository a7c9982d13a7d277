/*
 * Shows a listing's maps as a horizontal strip and opens the chosen entry, either as a Google map
 * pinned with places fetched for that map's bounding box or as a zoomable tiled image unpacked
 * from a zip. The listing data comes from a cached preference string refreshed over the network
 * after more than 24 hours, or from a bundled asset when the local-load flag is set; setListingMap
 * parses it, builds the adapter and opens the first entry at once. For tile maps, openTileMap
 * reuses an unpacked folder or downloads the zip through DownloadFileFromURL, whose onPostExecute
 * unpacks it and calls setTileMapView. Marker taps share state (previousMarker, mMarker,
 * mPopupWindow, markerClick, nearByModelList) with camera listeners that keep one popup anchored
 * above the selected pin. Location updates fill latitude and longitude, which directions and
 * locate-me read; googleMap is assigned only in onMapReady.
 */
package com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.Discover.NearByModel;
import com.obnovan.lagosyvolcaneschile.model.ListingMapsModel;
import com.obnovan.lagosyvolcaneschile.unzip.ZipManager;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.adapter.MapsListingAdapter;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qozix.tileview.TileView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for one listing's maps; the strip, the Google map frame and the tile frame are
 * swapped in place rather than through other activities, and place details or directions leave
 * through intents.
 */
public class CategorizedDetailMapViewActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.ivLocateMe)
    ImageView mIvLocateMe;
    @BindView(R.id.rvCategoryList)
    RecyclerView mRvCategoryList;
    @BindView(R.id.frameListMap)
    FrameLayout mFrameListMap;
    /**
     * Null until onMapReady runs; setMapData and the zoom-out and locate-me handlers call it
     * directly.
     */
    private GoogleMap googleMap;
    @BindView(R.id.frameTileMapView)
    FrameLayout mFrameTileMapView;
    @BindView(R.id.frameMapView)
    FrameLayout mFrameMapView;
    @BindView(R.id.ivZoomOut)
    ImageView mIvZoomOut;
    @BindView(R.id.ivListMap)
    ImageView mIvListMap;
    @BindView(R.id.ivClose)
    ImageView mIvClose;

    /**
     * Listing id from the intent; it forms the cache keys LISTING_MAP_<id> and
     * LIST_MAP_DETAILS_LAST_SAVED_<id> and the listing-maps request path.
     */
    private String id;
    //Current Lat Long
    double latitude, longitude;
    private LocationManager locationManager;
    //Current Listing map model details
    private ListingMapsModel.Maps lastSelectedListingMapsModel;
    private Prefs prefs;
    /**
     * At most one TileView exists at a time: setTileMapView destroys the previous one before
     * creating a new one, and the lifecycle methods pause, resume and destroy it.
     */
    private TileView tileView;
    /**
     * Set on each marker tap to the place at the marker's snippet index.
     */
    private NearByModel selectedPlace;
    /**
     * Rebuilt on every setMapData call around the freshly inflated marker-details view; marker
     * taps show it through mPopupWindow.
     */
    private PopupWindow popupWindow;
    /**
     * mHeight and mWidth hold the measured popup size, used to center the popup above the tapped
     * marker.
     */
    private int mHeight;
    private int mWidth;
    /**
     * True between a marker tap and the next map tap or popup reset; only while true do the camera
     * listeners move the popup.
     */
    private boolean markerClick;
    private Marker mMarker;
    /**
     * The marker currently drawn orange; it is reset to the blue icon when another marker or the
     * map is tapped.
     */
    private Marker previousMarker;
    /**
     * Points at the same PopupWindow as popupWindow once a marker is tapped; the camera listeners
     * reposition it.
     */
    private PopupWindow mPopupWindow;
    String[] heightArray;
    String[] widthArray;
    ViewGroup infoWindow;
    TextView txtHowToGo;
    TextView txtTitlePlaces;
    /**
     * Places from the last parsed bounding response in response order; each marker's snippet is an
     * index into this list.
     */
    ArrayList<NearByModel> nearByModelList = new ArrayList<>();
    String title = "";
    /**
     * Zoom-out toggle state; it starts true, so the first press hides the pins and zooms the
     * camera out.
     */
    boolean isZoomOut = true;
    /**
     * Locate-me toggle state: true while a single marker at the user's position replaces the place
     * pins.
     */
    boolean isMyLocationShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the map fragment, data loading and listeners touch the
        // annotated fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorized_detail_map_view);
        ButterKnife.bind(this);
        //init map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; listing data loading below does not wait for
        // it.
        mapFragment.getMapAsync(this);
        //get data from intent
        if (getIntent().getExtras() != null) {
            // Missing extras leave 0, which locate-me and directions treat as having no location
            // fix.
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
            id = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("title");
        }
        //init prefs
        prefs = new Prefs(this);
        //set global color to status bar color
        Utils.setStatusBarColor(this, true);
        //set global font style
        Utils.setFontSize(this, mTvTitle);
        //set on click listener
        setOnClickListener();
        //init layout manager
        mRvCategoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        //load listing map data
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            // Network mode uses the cached listing if it is fresh enough and otherwise fetches it;
            // local mode reads the bundled maps.json.
            checkFor24HoursListingMap();
        } else {
            setLocalData();
        }
        //start location updates if location permission is granted
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Either fine or coarse permission is enough; updates start only if a provider is also
            // enabled, and no permission prompt is shown here.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (isLocationEnabled()) {
                    locationListener();
                }
            }
        } else {
            if (isLocationEnabled()) {
                locationListener();
            }
        }
    }

    private void setLocalData() {
        // Reads maps.json from the local base path in assets; runOnUiThread runs the block
        // immediately when already on the UI thread, as it is when called from onCreate.
        final String response = Utils.getJsonFileFromAssets(this, Constants.LOCAL_BASE_PATH + "maps.json");
        runOnUiThread(new Runnable() {
            public void run() {
                // A missing or unreadable asset gives null, in which case the strip stays empty.
                if (response != null) {
                    setListingMap(response);
                }
            }
        });
    }


    //convert dp to pixel
    public static int getPixelsFromDp(Context context, float dp) {
        // Multiplies by screen density and adds 0.5 so the int cast rounds to nearest, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //set on click listener
    private void setOnClickListener() {
        mIvLocateMe.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvListMap.setOnClickListener(this);
        mIvZoomOut.setOnClickListener(this);
    }

    // @descr This callback is triggered when the map is ready to be used.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only keeps the reference; markers are added later when place data arrives.
        this.googleMap = googleMap;
    }

    /*         * Description: checkFor24HoursListingMap
     *         @desc load LIsting Map data if not loaded within 24 hours
     *         #call loadMapData
     **/
    public void checkFor24HoursListingMap() {
        // Any exception, such as a saved date that cannot be parsed, falls through to a fresh
        // network load.
        try {
            //get listng map details for listing
            final String response = Utils.retrivePreferencesValues(this, Constants.LISTING_MAP + "_" + id);
            //if response not empty
            if (response != null && !response.isEmpty()) {
                //difference  of  now
                String lastSaveDate = prefs.getString(Constants.LIST_MAP_DETAILS_LAST_SAVED + "_" + id);
                // Current time is formatted with the same pattern loadMapData uses when saving, so
                // both strings pass through Utils.stringToDate the same way.
                String date = new SimpleDateFormat("d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                Date presentDate = Utils.stringToDate(date);
                Date savedDate = Utils.stringToDate(lastSaveDate);
                long diff = presentDate.getTime() - savedDate.getTime();
                // Integer division truncates to whole hours, e.g. a diff of 90,000,000 ms gives
                // 25, so a refresh needs at least 25 full hours since the last save.
                int hours = (int) (diff / (1000 * 60 * 60));
                //if 24 hours passed
                if (hours > 24 && Utils.isInternetConnected(this)) {
                    //reset listingm map
                    Utils.setSharedPreferences(this, Constants.LISTING_MAP + "_" + id, "");
                    loadMapData();
                } else {
                    //already present data
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setListingMap(response);
                        }
                    });
                }

            } else {
                // No cached listing for this id yet.
                loadMapData();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Fetching again replaces whatever cache state made the check fail.
            loadMapData();
        }


    }

    /**
     * load listing maps url call
     */
    private void loadMapData() {
        // The dialog is dismissed in both Volley callbacks.
        showProgressDialog();
        // String.format puts the listing id into the %s slot of listing-maps/%s, and the token
        // query parameter follows it.
        VolleyRequestHandler.getRequest(this, String.format(Constants.SERVER_BASE_URL + "listing-maps/%s?token=" + prefs.getString(Constants.TOKEN), id), new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(final String response) {
                //dismiss dialog
                dismissDialog();
                // The response and its save time are cached together, so the 24-hour check
                // measures age from this moment.
                Utils.setSharedPreferences(CategorizedDetailMapViewActivity.this, Constants.LISTING_MAP + "_" + id, response);
                prefs.setString(Constants.LIST_MAP_DETAILS_LAST_SAVED + "_" + id, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                Log.v("Response", response);
                runOnUiThread(new Runnable() {
                    public void run() {
                        setListingMap(response);
                    }
                });

            }

            @Override
            public void onError(VolleyError error) {
                // On failure the screen keeps whatever map was already showing and nothing is
                // cached.
                dismissDialog();
            }
        });
    }


    //check runtime permission of location
    private void checkPermissions() {
        // Reads the permission states through checkSelfPermission only; it starts no updates and
        // shows no prompt.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int permissionState = ActivityCompat.checkSelfPermission(CategorizedDetailMapViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.checkSelfPermission(CategorizedDetailMapViewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    /*         * Description: setListingMap
     *         @dec1 Parse whole listing map response and set data to recycler view
     *         @dec2 Add listing map tab data to recyclerview
     **/
    private void setListingMap(final String response) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        // The response is expected to deserialize into ListingMapsModel, whose getMaps list drives
        // the strip.
        final ListingMapsModel model = gson.fromJson(response, ListingMapsModel.class);
        // In local mode, entries of type mapbox are dropped, since they need the network bounding
        // request.
        if (prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL) && model.getMaps() != null) {
            // Walks backwards so each removal shifts only indexes already visited, e.g. in a list
            // of 3 with index 1 mapbox: 2 kept, 1 removed, 0 kept.
            for (int i = model.getMaps().size() - 1; i >= 0; i--) {
                if (model.getMaps().get(i).getType().equals("mapbox")) {
                    model.getMaps().remove(i);
                }
            }
        }
        // The adapter and the click handler read the same filtered list, so a clicked position
        // always maps to the entry shown.
        MapsListingAdapter adapter = new MapsListingAdapter(model.getMaps(), CategorizedDetailMapViewActivity.this, new OnItemClick() {
            @Override
            public void OnItemClickListner(final int position) {
                // The previous tile view and the Google map frame are cleared before either kind
                // of map is opened, so only one is visible.
                mFrameTileMapView.removeAllViews();
                mFrameMapView.setVisibility(View.GONE);
                try {
                    // Closes the previous map's place popup and returns its highlighted marker to
                    // blue.
                    hidePopupWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type mapbox selects the Google map with place pins; every other type is opened
                // as a tile map.
                if (model.getMaps().get(position).getType().equals("mapbox")) {
                    mFrameMapView.setVisibility(View.VISIBLE);
                    loadMapsData(model.getMaps().get(position));
                } else {
                    openTileMap(model.getMaps().get(position));
                }
            }
        });
        mRvCategoryList.setAdapter(adapter);
        // Resets both map frames before opening the first entry, as the click handler does.
        mFrameTileMapView.removeAllViews();
        mFrameMapView.setVisibility(View.GONE);
        // The first entry, if there is one, is opened immediately.
        if (model.getMaps() == null || model.getMaps().isEmpty()) {
            dismissDialog();
            return;
        }
        // Same routing as the click handler, applied to entry 0.
        if (model.getMaps().get(0).getType().equals("mapbox")) {
            mFrameMapView.setVisibility(View.VISIBLE);
            loadMapsData(model.getMaps().get(0));
        } else {

            openTileMap(model.getMaps().get(0));
        }
        // Covers the tile map branch; the mapbox branch has already shown a new dialog for its
        // request, which this dismissDialog call may close.
        dismissDialog();
    }

    /**
     * @param maps open tile map
     */
    private void openTileMap(ListingMapsModel.Maps maps) {
        // The prefix from the server names both the folder and the download, so it must resolve
        // inside the app files folder before any path is built from it.
        String prefix = maps.getPrefix();
        if (!isInsideFilesDir(prefix)) {
            Log.e("openTileMap", "invalid map prefix: " + prefix);
            return;
        }
        // A folder named after the prefix in the files dir marks a map already downloaded and
        // unpacked.
        String prefixPath = getFilesDir().getAbsolutePath() + "/" + prefix;
        String imageno = "";
        int[] imgSize = null;
        boolean exists = new File(prefixPath).isDirectory();
        if (exists) {
            // Inside this branch exists is true, so imageno is files/<prefix>/<prefix>, the base
            // name that the tile file patterns extend.
            imageno = exists ? getFilesDir().getAbsolutePath() + "/" + prefix + "/" + prefix : getFilesDir().getAbsolutePath() + "/tiles/" + prefix + "/" + prefix;
            // Full-scale pixel size is eight times the map's width and height, matching the 8x
            // tile set used at scale 1.0, e.g. width 512 gives 4096 px.
            imgSize = new int[]{maps.getWidth() * 8, maps.getHeight() * 8};
            // With isSdcard true and network mode, setTileMapView unzips nothing and only builds
            // the view over these existing files.
            setTileMapView("tiles", true, imgSize, imageno, prefix);
        } else {
            if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                // Not yet on disk in network mode: the download task later unpacks the zip and
                // calls setTileMapView itself.
                DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(maps.getWidth(), maps.getHeight());
                downloadFileFromURL.execute(maps.getPrefix());
            } else {
                // Local mode expects the tiles under files/tiles/<prefix>/, which setTileMapView
                // fills by unpacking the asset tilemap/<prefix>.zip into files/tiles/.
                imageno = getFilesDir().getAbsolutePath() + "/tiles/" + prefix + "/" + prefix;
                imgSize = new int[]{maps.getWidth() * 8, maps.getHeight() * 8};
                setTileMapView("tiles", true, imgSize, imageno, prefix);
            }

        }
    }

    //check that a name resolves to a location within the app files folder
    private boolean isInsideFilesDir(String name) {
        try {
            // Canonical paths resolve "..", "." and symbolic links, so a name such as
            // ../shared_prefs resolves outside and fails the check.
            String base = getFilesDir().getCanonicalPath();
            String target = new File(getFilesDir().getAbsolutePath() + File.separator + name).getCanonicalPath();
            // Requiring the separator after the base rejects the files folder itself (name ".")
            // and sibling folders whose path merely starts with the same characters.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is refused, so openTileMap logs and returns without
            // opening anything.
            return false;
        }
    }

    /**
     * @param tilemapfolder tile map file name
     * @desc set tile map
     * @desc1 get tile map data
     * @desc2 unzip tile map data
     * @desc3 set tile map size and detail levels
     */
    private void setTileMapView(String tilemapfolder, boolean isSdcard, final int[] imageSize, String imageno, String id) {
        // The zoom-out and locate-me buttons act on the Google map only, so they are hidden while
        // a tile map is shown.
        mIvZoomOut.setVisibility(View.GONE);
        mIvLocateMe.setVisibility(View.GONE);
        ZipManager zipManager = new ZipManager();
        InputStream targetStream = null;
        AssetManager assetManager = getAssets();
        try {
            if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                // Network mode opens the bundled maps/<tilemapfolder>.zip; local mode opens the
                // per-map zip named by id under the local base path.
                targetStream = assetManager.open("maps/" + tilemapfolder + ".zip");
            } else {
                targetStream = assetManager.open(Constants.LOCAL_BASE_PATH + "tilemap/" + id + ".zip");
            }

        } catch (IOException e) {
            // On failure targetStream stays null; the unzip branch below then reports failure
            // instead of passing null on.
            Log.e("message: ", e.getMessage());
        }
        boolean result;
        String prefixPath = getFilesDir().getAbsolutePath() + "/" + tilemapfolder;
        File file = new File(prefixPath);
        //unzip only when nothing is there yet, or always when loading from local
        if ((!file.isDirectory() && !isSdcard) || prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            // A null stream short-circuits to false, so no tile view is built when the zip asset
            // could not be opened.
            result = targetStream != null && zipManager.unzipPack(targetStream, prefixPath + "/");
        } else {
            result = true;
            // unzipPack closes the stream it reads; unread here, it is closed now.
            try {
                // Closes the stream opened above when it is not handed to unzipPack.
                if (targetStream != null) targetStream.close();
            } catch (IOException e) {
                Log.e("message: ", e.getMessage());
            }
        }
        // On failure nothing is added, and the tile frame stays empty because callers cleared it.
        if (result) {
            Log.e("unzip", "file unzip completed");
            if (tileView != null) {
                // Releases the old view's tiles and threads before the reference is replaced.
                tileView.destroy();
            }
            // The whole TileView setup is repeated for each map opened, so detail levels from the
            // previous map never carry over.
            tileView = new TileView(CategorizedDetailMapViewActivity.this);
            tileView.setSaveEnabled(true);
            // Size in pixels at scale 1.0, where the 8x tiles are used.
            tileView.setSize(imageSize[0], imageSize[1]);
            tileView.setBackgroundColor(0xffe7e7e7);
            // The detail levels pair the scales 0.125, 0.25, 0.5 and 1.0 with the 1x, 2x, 4x and
            // 8x tile sets. TileView fills the two %d placeholders for each tile.
            tileView.addDetailLevel(0.125f, imageno + "_1x_%d_%d.jpg");
            tileView.addDetailLevel(0.25f, imageno + "_2x_%d_%d.jpg");
            tileView.addDetailLevel(0.5f, imageno + "_4x_%d_%d.jpg");
            tileView.addDetailLevel(1.0f, imageno + "_8x_%d_%d.jpg");
            // Allows zooming from 0 up to three times full size; above 1.0 the 8x level remains
            // the finest tile set.
            tileView.setScaleLimits(0, 3);
            // Opens at half scale, which selects the 4x tile set.
            tileView.setScale(0.5f);
            // Tiles within 256 px beyond the visible area are also rendered, so short pans show
            // tiles without waiting.
            tileView.setViewportPadding(256);
            tileView.setShouldRenderWhilePanning(true);
            // The frame was emptied before this call, so the new view is its only child.
            mFrameTileMapView.addView(tileView);
        }
    }

    //pause current map
    @Override
    public void onPause() {
        // Pausing the tile view when the activity leaves the foreground lets it halt its rendering
        // work.
        super.onPause();
        if (tileView != null) {
            tileView.pause();
        }
    }

    //resume current map
    @Override
    public void onResume() {
        // Resumes tile rendering paused in onPause.
        super.onResume();
        if (tileView != null) {
            tileView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the field after destroy lets the pause and resume hooks skip the destroyed view.
        super.onDestroy();
        if (tileView != null) {
            tileView.destroy();
            tileView = null;
        }
    }

    //check for lat lng in range or not
    public boolean isCoordinateInBounds(NearByModel nearByModel, ListingMapsModel.Maps maps) {
        // Widens each edge of the map's box by 0.1 degrees, e.g. with north -39.0 a place at
        // latitude -38.95 still gets a pin.
        return nearByModel.getLatitude() <= maps.getNorth() + 0.1
                && nearByModel.getLatitude() >= maps.getSouth() - 0.1
                && nearByModel.getLongitude() <= maps.getEast() + 0.1
                && nearByModel.getLongitude() >= maps.getWest() - 0.1;
    }

    /**
     * load places within the map bounds url call
     */
    private void loadMapsData(final ListingMapsModel.Maps maps) {
        // These controls were hidden by setTileMapView and apply again once a Google map is shown.
        mIvZoomOut.setVisibility(View.VISIBLE);
        mIvLocateMe.setVisibility(View.VISIBLE);
        showProgressDialog();
        // The places query is built from the four edges of the selected map's bounding box.
        VolleyRequestHandler.getRequest(this, Constants.SERVER_BASE_URL + "places/bounding?token=" + prefs.getString(Constants.TOKEN) +
                "&north=" + maps.getNorth() + "&south=" + maps.getSouth() + "&west=" + maps.getWest() + "&east=" + maps.getEast(), new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(final String response) {
                dismissDialog();
                // Overwrites the single DISCOVER_NEAR_ME entry and its save time, whichever map
                // was queried.
                Utils.setSharedPreferences(CategorizedDetailMapViewActivity.this, Constants.DISCOVER_NEAR_ME, response);
                prefs.setString(Constants.DISCOVER_NEAR_ME_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                Log.v("Response", response);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Set only after a successful response, so zoom-out and locate-me reload
                        // the last map whose places actually arrived.
                        lastSelectedListingMapsModel = maps;
                        setMapData(response, maps);
                    }
                });

            }

            @Override
            public void onError(VolleyError error) {
                dismissDialog();

            }
        });
    }

    /**
     * parse map data and add pins to google map
     *
     * @param response
     */
    private void setMapData(String response, ListingMapsModel.Maps maps) {
        // googleMap.clear removes every marker, so the old highlighted-marker reference must not
        // be reused.
        previousMarker = null;
        googleMap.clear();
        ArrayList<MarkerOptions> markerOptionsArrayList = new ArrayList<>();
        ArrayList<NearByModel> nearByModelArrayList = new ArrayList<>();
        try {
            // The response is an array of places, each itself an array of objects with a key, a
            // value and, for title and phone, a language.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                NearByModel nearByModel = new NearByModel();
                HashMap<String, String> phoneList = new HashMap<>();
                ArrayList<NearByModel.images> imagesArrayList = new ArrayList<>();
                ArrayList<NearByModel.titles> titlesArrayList = new ArrayList<>();
                // Keys are matched case-insensitively; most later values overwrite earlier ones,
                // while image and thumbnail keep the first seen.
                for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONArray(i).getJSONObject(j);
                    if (jsonObject.has("key")) {
                        String key = jsonObject.getString("key");
                        if (key != null) {
                            // content_id and content become the details-screen id and url extras.
                            if (key.equalsIgnoreCase("content_id")) {
                                nearByModel.setContent_id(jsonObject.getString("value"));
                            }
                            if (key.equalsIgnoreCase("content")) {
                                nearByModel.setContent(jsonObject.getString("value"));
                            }
                            // Only the first image value is kept; its later entries are skipped by
                            // the null check.
                            if (nearByModel.getImage() == null) {
                                if (key.equalsIgnoreCase("image")) {
                                    nearByModel.setImage(jsonObject.getString("value"));
                                }
                            }
                            if (nearByModel.getThumbnail() == null) {
                                if (key.equalsIgnoreCase("thumbnail")) {
                                    nearByModel.setThumbnail(jsonObject.getString("value"));
                                }
                            }
                            // One title is kept per occurrence, each with its language; getTitle
                            // later picks the one matching the selected language.
                            if (key.equalsIgnoreCase("title")) {
                                NearByModel.titles title = new NearByModel.titles();
                                title.setTitle(jsonObject.getString("value"));
                                title.setLanguage(jsonObject.getString("language"));
                                titlesArrayList.add(title);
                            }
                            if (key.equalsIgnoreCase("latitude")) {
                                nearByModel.setLatitude(jsonObject.getDouble("value"));
                            }
                            if (key.equalsIgnoreCase("longitude")) {
                                nearByModel.setLongitude(jsonObject.getDouble("value"));
                            }
                            if (key.equalsIgnoreCase("phone")) {
                                // Phones are keyed by language, so a repeated language keeps the
                                // last value.
                                phoneList.put(jsonObject.getString("language"), jsonObject.getString("value"));
                            }
                        }
                    }
                }
                // Each place gets exactly one images entry built from its first image and first
                // thumbnail.
                NearByModel.images images = new NearByModel.images();
                images.setImage(nearByModel.getImage());
                images.setThumbnail(nearByModel.getThumbnail());
                imagesArrayList.add(images);
                nearByModel.setImages(imagesArrayList);
                nearByModel.setTitles(titlesArrayList);
                nearByModel.setPhones(phoneList);
                // Every place is stored, even one without a pin, so list index i stays equal to
                // the snippet written for its marker.
                nearByModelArrayList.add(nearByModel);
                // A zero latitude or longitude is treated as missing coordinates, and no pin is
                // drawn.
                if (nearByModel.getLatitude() != 0 && nearByModel.getLongitude() != 0) {
                    // Places more than 0.1 degrees outside the selected map's box get no pin.
                    if (isCoordinateInBounds(nearByModel, maps)) {
                        LatLng position = new LatLng(nearByModel.getLatitude(), nearByModel.getLongitude());
                        // The snippet carries the place index as text; marker taps parse it back
                        // with Integer.parseInt to find the place.
                        MarkerOptions markerOptions = new MarkerOptions().position(position).snippet(String.valueOf(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_map_marker));
                        markerOptionsArrayList.add(markerOptions);
                        googleMap.addMarker(markerOptions);
                    }
                }
            }
            // The shared list is replaced only after the loop completes, so snippets of the new
            // markers index the new data.
            nearByModelList.clear();
            nearByModelList.addAll(nearByModelArrayList);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerOptions markerOptions : markerOptionsArrayList) {
                builder.include(markerOptions.getPosition());
            }
            //bounds can only be built when at least one marker was added
            if (!markerOptionsArrayList.isEmpty()) {
                LatLngBounds bounds = builder.build();
                // Pixel padding keeps edge markers from sitting on the map border.
                int padding = 9; // offset from edges of the map in pixels
                // With a single marker the bounds collapse to one point, and the camera centers on
                // it.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                googleMap.animateCamera(cu);
            }
        } catch (JSONException e) {
            // Malformed JSON stops parsing; markers already added stay on the map.
            e.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One popup view per setMapData call; every marker tap reuses it and replaces its
        // listeners.
        final View customView = inflater.inflate(R.layout.layout_marker_details, null);
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tapping empty map deselects: the camera listeners stop tracking, the marker turns blue
        // and the popup closes.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                markerClick = false;
                if (previousMarker != null) {
                    previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_map_marker));
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Enables the camera listeners so the popup follows this marker while the map
                // moves.
                markerClick = true;
                if (previousMarker != null) {
                    previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_map_marker));
                }
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange));
                previousMarker = marker;
                // Finds the tapped place through the snippet index written in the parsing loop.
                selectedPlace = nearByModelList.get(Integer.parseInt(marker.getSnippet()));
                // Closes the popup from the previous tap before it is repositioned for this
                // marker.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

                //getting screen width and height
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Measuring the unattached view gives its width and height for placing it before
                // it is shown.
                customView.measure(size.x, size.y);
                mWidth = customView.getMeasuredWidth();
                mHeight = customView.getMeasuredHeight();
                mMarker = marker;
                mPopupWindow = popupWindow;
                mPopupWindow.setClippingEnabled(false);
                mPopupWindow.setOutsideTouchable(true);
                if (mMarker != null && mPopupWindow != null) {
                    // The popup is shown only while the marker lies inside the visible region,
                    // otherwise it is dismissed.
                    if (googleMap.getProjection().getVisibleRegion().latLngBounds.contains(mMarker.getPosition())) {
                        if (!mPopupWindow.isShowing()) {
                            // Shown at the top left of the list frame first, then moved by update
                            // to the marker's screen point.
                            mPopupWindow.showAtLocation(mFrameListMap, Gravity.NO_GRAVITY, 0, 0);
                        }
                        final Point point = googleMap.getProjection().toScreenLocation(mMarker.getPosition());
                        // Centers the popup horizontally over the marker and puts its bottom 100
                        // px below the marker point, e.g. marker at (540, 900) with a 400x300
                        // popup gives (340, 700).
                        mPopupWindow.update(point.x - (mWidth / 2), point.y - mHeight + 100, -1, -1);
                    } else {
                        mPopupWindow.dismiss();
                    }
                }
                //setting data to popup view
                TextView txtTitlePlaces = (TextView) customView.findViewById(R.id.txtTitlePlaces);
                // getTitle returns an empty string when no title matches the selected language.
                txtTitlePlaces.setText(getTitle(selectedPlace));
                final LinearLayout llBottom = (LinearLayout) customView.findViewById(R.id.llBottom);
                // Listeners on the shared view are replaced on each tap, so they always act on the
                // most recently tapped marker.
                llBottom.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        NearByModel nearByModel = nearByModelList.get(Integer.parseInt(marker.getSnippet()));
                        Intent intent = new Intent(CategorizedDetailMapViewActivity.this,
                                PoisDetailsActivity.class);
                        intent.putExtra("image", nearByModel.getImage());
                        intent.putExtra("title", getTitle(nearByModel));
                        intent.putExtra("url", nearByModel.getContent());
                        intent.putExtra("id", nearByModel.getContent_id());
                        Gson gson = new Gson();
                        // convert java object to JSON format,
                        String json = gson.toJson(nearByModel);
                        // The details screen receives the whole place, serialized with Gson,
                        // alongside the separate image, title, url and id extras.
                        intent.putExtra("contentData", json);
                        startActivity(intent);
                        return false;
                    }
                });
                //go to direction
                final LinearLayout llTop = (LinearLayout) customView.findViewById(R.id.llTop);
                llTop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        NearByModel nearByModel = nearByModelList.get(Integer.parseInt(marker.getSnippet()));
                        // Directions need a location fix; without one (either coordinate 0) the
                        // tap does nothing.
                        if (latitude != 0 && longitude != 0) {
                            LatLng myLocation = new LatLng(latitude, longitude);
                            // saddr is the current fix and daddr the place; setPackage limits the
                            // intent to the Google Maps app.
                            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + myLocation.latitude + "," + myLocation.longitude
                                    + "&daddr=" + nearByModel.getLatitude() + "," + nearByModel.getLongitude());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                        return false;
                    }
                });


                // Returning false keeps the map's default marker handling, which moves the camera
                // to the marker.
                return false;
            }
        });

        // Repositions the popup during every camera move so it stays above the selected marker, or
        // hides it when the marker leaves the view.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (markerClick) {
                    if (mMarker != null && mPopupWindow != null) {
                        if (googleMap.getProjection().getVisibleRegion().latLngBounds.contains(mMarker.getPosition())) {
                            if (!mPopupWindow.isShowing()) {
                                mPopupWindow.showAtLocation(mFrameListMap, Gravity.NO_GRAVITY, 0, 0);
                            }
                            final Point point = googleMap.getProjection().toScreenLocation(mMarker.getPosition());
                            mPopupWindow.update(point.x - (mWidth / 2), point.y - mHeight + 100, -1, -1);
                        } else {
                            mPopupWindow.dismiss();
                        }
                    }
                }
            }
        });
        // Repeats the same placement once the camera has settled, using the final projection.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (markerClick) {
                    if (mMarker != null && mPopupWindow != null) {
                        if (googleMap.getProjection().getVisibleRegion().latLngBounds.contains(mMarker.getPosition())) {
                            if (!mPopupWindow.isShowing()) {
                                mPopupWindow.showAtLocation(mFrameListMap, Gravity.NO_GRAVITY, 0, 0);
                            }
                            final Point point = googleMap.getProjection().toScreenLocation(mMarker.getPosition());
                            mPopupWindow.update(point.x - (mWidth / 2), point.y - mHeight + 100, -1, -1);
                        } else {
                            mPopupWindow.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets marker selection without clearing previousMarker, so a later tap can still return
     * that marker to blue.
     */
    private void hidePopupWindow() {
        try {
            markerClick = false;
            if (previousMarker != null) {
                previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_map_marker));
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*         * Description: locationListener
     *         @desc  get the current location directly from Location manager
     *         @desc1 Lat Long is stored in latitude and longitude
     **/

    // @descr Listen to changes in the current location

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // Each fix from either provider overwrites the single stored position used by
            // directions and locate-me.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    /**
     * Subscribes to both GPS and network providers with zero minimum time and distance, so every
     * fix either one reports reaches the listener.
     */
    private void locationListener() {
        if (isLocationEnabled()) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                // For request code 1, a granted first permission starts location updates.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    locationListener();
                } else {
                    checkPermissions();
                }
                return;

        }

    }


    private boolean isLocationEnabled() {
        // True when either provider is on; onCreate and locationListener both require it before
        // subscribing.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    // Fetch title according language code
    private String getTitle(final NearByModel places) {
        String title = "";
        // Returns the first title whose language equals the saved selection (default en), or an
        // empty string if none matches.
        for (int i = 0; i < places.getTitles().size(); i++) {
            if (places.getTitles().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                title = places.getTitles().get(i).getTitle();
                break;
            }
        }
        return title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClose:
                // Both the close and list buttons toggle the map strip and show the list button
                // only while the strip is hidden.
                if (mFrameListMap.getVisibility() == View.VISIBLE) {
                    mFrameListMap.setVisibility(View.GONE);
                    mIvListMap.setVisibility(View.VISIBLE);
                } else {
                    mFrameListMap.setVisibility(View.VISIBLE);
                    mIvListMap.setVisibility(View.GONE);
                }
                break;
            case R.id.ivListMap:
                if (mFrameListMap.getVisibility() == View.VISIBLE) {
                    mFrameListMap.setVisibility(View.GONE);
                    mIvListMap.setVisibility(View.VISIBLE);
                } else {
                    mFrameListMap.setVisibility(View.VISIBLE);
                    mIvListMap.setVisibility(View.GONE);
                }
                break;
            // Every press clears markers and the popup; then it either reloads the last map's pins
            // or leaves the map empty and zooms out.
            case R.id.ivZoomOut:
                markerClick = false;
                previousMarker = null;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                googleMap.clear();
                // isZoomOut false means pins are hidden, so this press restores them through a new
                // bounding request.
                if (!isZoomOut) {
                    isZoomOut = true;
                    mIvZoomOut.setImageResource(R.drawable.ic_show_pois_highlight);
                    if (lastSelectedListingMapsModel != null) {
                        loadMapsData(lastSelectedListingMapsModel);
                    }
                } else {
                    isZoomOut = false;
                    mIvZoomOut.setImageResource(R.drawable.ic_hide_pois);
                    // Zoom level 0 shows the whole world with no pins.
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(0));

                }

                break;
            case R.id.ivLocateMe:
                // Without a location fix the press does nothing.
                if (latitude != 0 && longitude != 0) {
                    // Needs loaded places and a current position within the last map's box plus
                    // the 0.1 degree margin, otherwise an out-of-bounds alert is shown.
                    if (nearByModelList.size() != 0 && isCoordinateInBounds(latitude, longitude, lastSelectedListingMapsModel)) {
                        LatLng current = new LatLng(latitude, longitude);
                        googleMap.clear();
                        // First press replaces the pins with one marker at the user's position at
                        // zoom 17; the second press restores the place pins.
                        if (!isMyLocationShow) {
                            isMyLocationShow = true;
                            // Setting isZoomOut false here makes the next zoom-out press reload
                            // the pins.
                            isZoomOut = false;
                            mIvZoomOut.setImageResource(R.drawable.ic_hide_pois);
                            MarkerOptions markerOptions = new MarkerOptions().position(current).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_map_marker));
                            googleMap.addMarker(markerOptions);
                            mIvLocateMe.setImageResource(R.drawable.ic_locateme_on);
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, 17));
                        } else {
                            isMyLocationShow = false;
                            isZoomOut = false;
                            mIvLocateMe.setImageResource(R.drawable.ic_locateme);
                            mIvZoomOut.setImageResource(R.drawable.ic_show_pois_highlight);
                            if (lastSelectedListingMapsModel != null) {
                                loadMapsData(lastSelectedListingMapsModel);
                            }
                        }
                    } else {
                        showAlertDialog(getString(R.string.you_are_out_of_bounds));
                    }
                }

                break;
        }
    }

    //to show boundary with pin icons
    public boolean isCoordinateInBounds(double latitude, double longitude, ListingMapsModel.Maps maps) {
        // Same 0.1 degree margin as the NearByModel overload, applied to raw coordinates.
        return latitude <= maps.getNorth() + 0.1
                && latitude >= maps.getSouth() - 0.1
                && longitude <= maps.getEast() + 0.1
                && longitude >= maps.getWest() - 0.1;
    }

    //set custom info window adapter to be displayed when clicking on marker / POI on the map
    public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {
        View infoWindow;

        /**
         * Inflates the same marker-details layout as setMapData; one view instance is reused for
         * every marker it renders.
         */
        public CustomInfoWindow() {
            // assigning the layout file to be used when clicking on the info
            // window
            infoWindow = getLayoutInflater().inflate(R.layout.layout_marker_details, null);
        }

        private void displayView(final Marker marker) {

            // The title comes from marker.getTitle, not from getTitle on the place.
            TextView txtTitlePlaces = (TextView) infoWindow.findViewById(R.id.txtTitlePlaces);
            txtTitlePlaces.setText(marker.getTitle());
            final LinearLayout llBottom = (LinearLayout) infoWindow.findViewById(R.id.llBottom);
            llBottom.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Opens the details screen for the place at this marker's snippet index, with
                    // the same extras as the popup in setMapData.
                    NearByModel nearByModel = nearByModelList.get(Integer.parseInt(marker.getSnippet()));
                    Intent intent = new Intent(CategorizedDetailMapViewActivity.this,
                            PoisDetailsActivity.class);
                    intent.putExtra("image", nearByModel.getImage());
                    intent.putExtra("title", getTitle(nearByModel));
                    intent.putExtra("url", nearByModel.getContent());
                    intent.putExtra("id", nearByModel.getContent_id());
                    Gson gson = new Gson();
                    // convert java object to JSON format,
                    String json = gson.toJson(nearByModel);
                    intent.putExtra("contentData", json);
                    startActivity(intent);
                    return false;
                }
            });

            // Open details
            txtTitlePlaces.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.v("Click", "any_view clicked");
                    // The title text opens the same details screen as the bottom row.
                    NearByModel model = nearByModelList.get(Integer.parseInt(marker.getSnippet()));
                    Intent intent = new Intent(CategorizedDetailMapViewActivity.this,
                            PoisDetailsActivity.class);
                    intent.putExtra("image", model.getImage());
                    intent.putExtra("title", getTitle(model));
                    intent.putExtra("url", model.getContent());
                    intent.putExtra("id", model.getContent_id());
                    Gson gson = new Gson();
                    // convert java object to JSON format,
                    String json = gson.toJson(model);
                    intent.putExtra("contentData", json);
                    startActivity(intent);
                    return false;
                }
            });
            // Go to direction
            TextView txtHowToGo = (TextView) infoWindow.findViewById(R.id.txtHowToGo);
            txtHowToGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NearByModel nearByModel = nearByModelList.get(Integer.parseInt(marker.getSnippet()));
                    // Directions start only with a location fix, as in the popup in setMapData.
                    if (latitude != 0 && longitude != 0) {
                        LatLng myLocation = new LatLng(latitude, longitude);
                        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + myLocation.latitude + "," + myLocation.longitude
                                + "&daddr=" + nearByModel.getLatitude() + "," + nearByModel.getLongitude());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }

                }
            });
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The view is refilled and its listeners replaced for each marker before being
            // returned.
            displayView(marker);
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null from getInfoContents is the default; getInfoWindow already supplies
            // the full view.
            return null;
        }
    }


    /*         * Description: DownloadFileFromURL
     *         @dec1 Download specific file from server using Url
     **/

    class DownloadFileFromURL extends AsyncTask<String, String, String> {


        /**
         * Id passed to showDialog when the download starts.
         */
        public static final int progress_bar_type = 0;
        private ProgressDialog pDialog;
        /**
         * width and height are the map's base size; onPostExecute multiplies both by eight for the
         * tile view.
         */
        private int width;

        private int height;

        // constructor
        public DownloadFileFromURL(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be closed by touch or back, so it stays up until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(CategorizedDetailMapViewActivity.this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Toast.makeText(CategorizedDetailMapViewActivity.this, "Download Cancelled", Toast.LENGTH_SHORT).show();

                }
            });
            pDialog.show();
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File file = null;
            int count;
            try {
                // The download address is the tile-map base URL followed by the map prefix given
                // to execute.
                URL url = new URL(Constants.BASE_URL_DOWNLOAD_TILEMAP + f_url[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Builds the status line and every response header into one text block that is
                // printed to standard output.
                StringBuilder builder = new StringBuilder();
                builder.append(connection.getResponseCode())
                        .append(" ")
                        .append(connection.getResponseMessage())
                        .append("\n");

                Map<String, List<String>> map = connection.getHeaderFields();
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    // HttpURLConnection reports the status line under a null key, already appended
                    // above, so that entry is skipped.
                    if (entry.getKey() == null)
                        continue;
                    builder.append(entry.getKey())
                            .append(": ");

                    List<String> headerValues = entry.getValue();
                    Iterator<String> it = headerValues.iterator();
                    if (it.hasNext()) {
                        builder.append(it.next());

                        while (it.hasNext()) {
                            builder.append(", ")
                                    .append(it.next());
                        }
                    }

                    builder.append("\n");
                }

                System.out.println(builder);
                // Used as the denominator for progress, e.g. 512,000 of 1,024,000 bytes read
                // publishes 50.
                int lenghtOfFile = connection.getContentLength();
                input = connection.getInputStream();
                // The zip is saved as files/<prefix>.zip, the name onPostExecute opens.
                file = new File(getFilesDir().getAbsolutePath() + File.separator + f_url[0] + ".zip");
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1 KB chunks, publishing progress after each one.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // Returning the prefix signals success; onPostExecute rebuilds every path from it.
                return f_url[0];

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error:qq ", e.getMessage());
                // Any failure removes the partial zip, so it is not later taken for a complete
                // download.
                if (file != null) file.delete();
            } finally {
                try {
                    // Runs after success too; closing a stream that is already closed has no
                    // effect.
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.e("Error:qq ", e.getMessage());
                }
                // Releases the connection whether or not the download succeeded.
                if (connection != null) connection.disconnect();
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            if (pDialog != null && pDialog.isShowing()) {
                // Dismissed before unpacking, so no dialog covers the unzip step.
                pDialog.dismiss();
            }
            Log.e("file_url = ", file_url + " ----");
            // A null result means the download failed; no unzip is tried and no map is shown.
            if (file_url != null) {
                ZipManager zipManager = new ZipManager();
                FileInputStream targetStream = null;
                // Same path doInBackground wrote the zip to.
                File zipfile = new File(getFilesDir().getAbsolutePath() + File.separator + file_url + ".zip");
                try {
                    targetStream = new FileInputStream(zipfile);
                } catch (FileNotFoundException e) {
                    Log.e("errror ", e + " input stream");
                    e.printStackTrace();
                }
                boolean result = false;
                String prefixPath = getFilesDir().getAbsolutePath() + "/" + file_url;
                File file = new File(prefixPath);
                //if the folder already exists, the file is already unzipped
                if (file.isDirectory()) {
                    // An existing folder counts as already unpacked and the zip is not read.
                    result = true;
                } else {
                    result = zipManager.unzipPack(targetStream, prefixPath + "/");
                }
                if (result) {
                    // The zip is deleted once unpacked; the folder alone marks the map as
                    // downloaded for openTileMap next time.
                    boolean success = zipfile.delete();
                    SharedPreferences.Editor editor = getSharedPreferences("personaldata",
                            MODE_PRIVATE).edit();
                    editor.commit();
                    Log.e(" iisss", result + " --" + success);
                    // Same files/<prefix>/<prefix> base that openTileMap uses when the folder
                    // exists.
                    String imageno = getFilesDir().getAbsolutePath() + "/" + file_url + "/" + file_url;

                    int[] imgSize = new int[]{width * 8, height * 8};
                    // In network mode with isSdcard true, setTileMapView unzips nothing and only
                    // builds the view over the newly unpacked files.
                    setTileMapView("tiles", true, imgSize, imageno, file_url);
                }
            }
        }
    }
}
