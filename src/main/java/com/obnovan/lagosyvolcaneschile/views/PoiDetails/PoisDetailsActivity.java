/*
 * Shows the detail screen for one point of interest, built from the header image URL, title,
 * content URL, raw content string and id passed in the launching intent. The header image is
 * loaded with Glide, either from the network or from bundled assets. The body comes from one of
 * three sources: a cached preference entry, a network request, or an asset JSON file. Every
 * successful load assigns the shared contents field and ends in countLines, which fills
 * mLvContentDetails with text views and up to two images. Toolbar and content buttons then
 * favourite the item, open images or maps, read the text aloud, or share it, while location
 * callbacks keep the location field current for directions.
 */
package com.obnovan.lagosyvolcaneschile.views.PoiDetails;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.model.PoiContents;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.FullScreenImageView.FullScreenImageViewActivity;
import com.obnovan.lagosyvolcaneschile.views.MapView.MapViewPoiLocationActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoisDetailsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.ivFavourite)
    ImageView mIvFavourite;
    @BindView(R.id.tvTitleToolbar)
    TextView mTvTitleToolbar;
    @BindView(R.id.lvMenuHeader)
    LinearLayout mLvMenuHeader;
    @BindView(R.id.ivLocationToolbar)
    ImageView mIvLocationToolbar;
    @BindView(R.id.ivMapToolbar)
    ImageView mIvMapToolbar;
    @BindView(R.id.ivMicToolbar)
    ImageView mIvMicToolbar;
    @BindView(R.id.ivShareToolbar)
    ImageView mIvShareToolbar;
    @BindView(R.id.ivImageToolbar)
    ImageView mIvImageToolbar;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.lvContentDetails)
    LinearLayout mLvContentDetails;
    @BindView(R.id.app_bar_layout)
    AppBarLayout app_bar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout mToolbarLayout;
    @BindView(R.id.ivHeaderDetailImage)
    ImageView mIvHeaderDetailImage;
    @BindView(R.id.pbLoad)
    ProgressBar mPbLoad;
    @BindView(R.id.ivImage)
    ImageView mIvImage;
    @BindView(R.id.ivLocation)
    ImageView mIvLocation;
    @BindView(R.id.ivShare)
    ImageView mIvShare;
    @BindView(R.id.ivMap)
    ImageView mIvMap;
    @BindView(R.id.ivMic)
    ImageView mIvMic;
    @BindView(R.id.tvLoader)
    TextView mTvLoader;
    /**
     * Filled from intent extras in onCreate; contentDataString is never parsed here and is only
     * stored as the value of a favourite entry.
     */
    String imageUrl, title, contentUrl, contentDataString;
    /**
     * Favourites keyed by "_poi_detail_" plus the id, loaded from preferences in setFavouriteList
     * and re-serialized in full on every toggle; the linked map keeps insertion order in the saved
     * JSON.
     */
    LinkedHashMap<String,String> favourite = new LinkedHashMap<>();
    /**
     * -1 means no color has been sampled from the header yet, so the collapsed toolbar is left
     * untinted.
     */
    int color=-1;
    boolean isFavourite=false;
    /**
     * Non-null while speech is starting or playing; setTextToSpeech treats null versus non-null as
     * its on/off toggle.
     */
    TextToSpeech tts;
    private Prefs prefs;
    /**
     * Starts as "en" and is set only by checkFor24Hours, so in local mode speech always asks for
     * an English locale.
     */
    private String id,languageCode="en";

    private LocationManager locationManager;
    /**
     * Most recent fix delivered to mLocationListener; redirectMapDirections prefers it over a
     * fresh lookup.
     */
    Location location;
    /**
     * Stays null until a cache, network or asset load succeeds; onClick ignores every content
     * action while it is null.
     */
    PoiContents contents;


    /**
     * Binds views, then handles the header and title only when extras exist, so without extras the
     * title stays null. Next it wires the app-bar behaviour, clicks and favourite state, and
     * starts the content load. Location updates start only if a location permission is already
     * granted (or the device is below M, where permissions come with install); this method never
     * asks for permission itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pois_details);
        ButterKnife.bind(this);
        prefs = new Prefs(this);
        if (getIntent().getExtras() != null) {
            imageUrl = getIntent().getStringExtra("image");
            title = getIntent().getStringExtra("title");
            contentUrl = getIntent().getStringExtra("url");
            contentDataString = getIntent().getStringExtra("contentData");
            id = getIntent().getStringExtra("id");
            if (imageUrl != null) {
                // The progress bar is hidden only by a successful image load.
                mPbLoad.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.bg_avtar_place);
                options.error(R.drawable.bg_avtar_place);

                // IS_LOAD_FROM_LOCAL decides between the network URL and a bundled asset, and the
                // same flag is checked again for the body and inline images.
                if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {

                    Glide.with(this).setDefaultRequestOptions(options).asBitmap()
                            .load(imageUrl).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            mPbLoad.setVisibility(View.GONE);
                            // Returning false still lets Glide deliver the bitmap to the target
                            // below.
                            return false;
                        }

                    }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap also supplies the scrim color; any failure there is
                            // swallowed so the header image still shows.
                            mIvHeaderDetailImage.setImageBitmap(resource);
                            try {
                                color = getColorFromImage(resource);
                                mToolbarLayout.setContentScrimColor(color);
                            }catch (Exception e){

                            }
                        }
                    });

                } else {

                    Glide.with(this).setDefaultRequestOptions(options).asBitmap()
                            .load(Uri.parse("file:///android_asset/" + imageUrl.replace(Constants.LOCAL_BASE_URL, ""))).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            mPbLoad.setVisibility(View.GONE);
                            return false;
                        }

                    }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mIvHeaderDetailImage.setImageBitmap(resource);
                            try {
                                color = getColorFromImage(resource);
                                mToolbarLayout.setContentScrimColor(color);
                            }catch (Exception e){

                            }
                        }
                    });
                }
            } else
                mIvHeaderDetailImage.setImageResource(R.drawable.bg_avtar_place);

            mTvTitleToolbar.setText(title);
            mTvTitle.setText(title);
            Utils.setFontSize(this, mTvTitleToolbar);
            Utils.setFontSize(this, mTvTitle);
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonArray.put(jsonObject);
            jsonObject.put("aa ", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                // toolbar menu is shown only when the app bar is fully collapsed
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mLvMenuHeader.setVisibility(View.VISIBLE);
                    if(color!=-1)
                        setToolbarColor(color);
                }
                else {
                    // While any part of the header is visible, the toolbar icons are hidden and
                    // the bars made transparent so the image shows through.
                    mLvMenuHeader.setVisibility(View.GONE);
                    setToolbarColor(Color.TRANSPARENT);
                }
            }
        });
        // Clicks and favourite state are set before content loads, so back and favourite work at
        // once.
        setOnClickListener();
        setFavouriteList();
        // Network mode goes through the cache-age check, while local mode reads assets
        // synchronously on this thread.
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            checkFor24Hours(prefs.getString(Constants.SELECTED_LANGUAGE, "en"));
        }else{
            setLocalData();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationListener();
            }
        } else {
            locationListener();
        }

    }

    /**
     * Builds the asset path for the selected language. If contentUrl contains ".json", the
     * language is inserted before the extension, so "poi/12.json" with "es" becomes
     * "poi/12/es.json". Otherwise the file name is appended, so "poi/12" becomes "poi/12/es.json".
     */
    private void setLocalData() {
        String data =   contentUrl.contains(".json") ? contentUrl.replace(".json","/"+prefs.getString(Constants.SELECTED_LANGUAGE,"en")+".json")
                 : contentUrl + "/" + prefs.getString(Constants.SELECTED_LANGUAGE, "en") + ".json";

        String jsonData = Utils.getJsonFileFromAssets(PoisDetailsActivity.this, data.replace(Constants.LOCAL_BASE_URL, ""));
        // A missing or empty asset for a non-English language is retried once with en.json, using
        // the same path rules.
        if (Utils.isStringNull(jsonData))
            if (!prefs.getString(Constants.SELECTED_LANGUAGE, "en").equals("en"))
                jsonData = Utils.getJsonFileFromAssets(PoisDetailsActivity.this, (contentUrl.contains(".json") ? contentUrl.replace(".json","/"+"en.json") :  (contentUrl + "/" + "en.json")).replace(Constants.LOCAL_BASE_URL, ""));


        Gson gson = new GsonBuilder().serializeNulls().create();
        // If neither file is found, contents stays null and the content actions stay inert.
        if (jsonData != null) {
            contents =  gson.fromJson(jsonData, PoiContents.class);
            mTvLoader.setVisibility(View.GONE);
            countLines(contents.getText());
        }
    }

    /**
     * Asks both the network and GPS providers for one fix each, and either or both may overwrite
     * location. A null looper sends the callbacks to the calling thread's looper. The manager is
     * kept in the field so onDestroy can remove the listener.
     */
    private void locationListener() {
        if (isLocationEnabled()) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener, null);
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListener, null);
        }
    }

    /**
     * Returns the network provider's last known fix, or the GPS one if the network gave none, and
     * also registers repeating updates into mLocationListener. Returns null when both providers
     * are off, no location permission is held, or no cached fix exists; an exception is logged and
     * whatever was found so far is returned.
     */
    private Location getLocation() {
        Location location = null;
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {

            } else {
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        return null;
                    // At most one update every 60000 ms (1000 * 60), and only after a move of at
                    // least 10 m.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 10, mLocationListener);
                    if (locationManager != null)
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                }


                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {

                    // GPS is consulted only when the network provider produced no fix.
                    if (location == null) {

                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 10, mLocationListener);
                        if (locationManager != null)
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Each provider is checked in its own try block, so a failure reading one does not hide the
     * other; the result is true if either is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;


    }

    /**
     * Shared by the one-shot requests and the repeating ones; null fixes are ignored, so the
     * previous fix is kept.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            if (location != null)
                PoisDetailsActivity.this.location = location;

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Reloads the favourites map from HOME_FAVOURITE. A null or empty string keeps the current
     * map, initially empty, and a parse failure is logged and leaves the map as it was. The heart
     * icon then reflects whether this id's key is present.
     */
    public void setFavouriteList(){
        prefs = new Prefs(this);
         String favouriteJson = prefs.getString(Constants.HOME_FAVOURITE);
        if(favouriteJson!=null)
            try {
                if (!favouriteJson.equals("")) {
                    Gson gson = new Gson();
                    favourite = gson.fromJson(favouriteJson, new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

      if(favourite.get("_poi_detail_"+id)==null)
          isFavourite=false;
      else
          isFavourite=true;

        if(isFavourite)
            mIvFavourite.setImageResource(R.drawable.lagos_heart_red);
        else
            mIvFavourite.setImageResource(R.drawable.lagos_heart_white);

    }

    /**
     * Uses the cached body under POI_DETAIL_LIST_<id>_<selected language> unless it is more than
     * 24 hours old and the device is online. Example: a copy saved 25 hours ago gives diffInHours
     * 25, so the cache is cleared and refetched; at exactly 24 hours, or when offline, the cached
     * text is shown. Any exception while reading or comparing falls back to loadData.
     */
    public void checkFor24Hours(String languageCode) {

        try {
            this.languageCode = languageCode;
            String json = Utils.retrivePreferencesJsonValues(PoisDetailsActivity.this, Constants.POI_DETAIL_LIST+"_"+id+"_"+prefs.getString(Constants.SELECTED_LANGUAGE,"en"));
            if (json == null || json.isEmpty()) {
                loadData(languageCode);
            } else {
                Gson gson = new GsonBuilder().serializeNulls().create();
                contents = gson.fromJson(json, PoiContents.class);
                GregorianCalendar c = new GregorianCalendar();
                // Now is formatted with the same "d MMM yyyy, HH:mm" pattern used for
                // lastSavedTime and both go through Utils.stringToDate, so both sides have minute
                // precision.
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy, HH:mm");
                String CurrentDate = sdf.format(c.getTime());
                Date nowDate = Utils.stringToDate(CurrentDate);
                Date lastSaveDate = Utils.stringToDate(contents.getLastSavedTime());
                long diffInHours = (int) TimeUnit.MILLISECONDS.toHours(nowDate.getTime() - lastSaveDate.getTime());
                if (diffInHours > 24 && Utils.isInternetConnected(PoisDetailsActivity.this)) {
                    // The caller passes the selected language, so this clears the same key that
                    // was read above.
                    Utils.setJsonSharedPreferences(PoisDetailsActivity.this, Constants.POI_DETAIL_LIST+"_"+id+"_"+languageCode, "");
                    loadData(languageCode);
                } else
                    countLines(contents.getText());
            }

        } catch (Exception e) {
            e.printStackTrace();
            loadData(languageCode);
        }

    }

    private void loadData(String languageCode) {
        mTvLoader.setVisibility(View.VISIBLE);
        VolleyRequestHandler.getRequest(PoisDetailsActivity.this, contentUrl .replace("http://","https://")+ "/" +languageCode+ "?token=" + prefs.getString(Constants.TOKEN), new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(String result) {
                if (!Utils.isStringNull(result)) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    contents = gson.fromJson(result, PoiContents.class);
                    // The stamp uses the pattern checkFor24Hours parses back.
                    contents.setLastSavedTime(Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                    String json = new Gson().toJson(contents);
                    // The cache key uses the selected language, so on the English fallback the
                    // English text is cached under that language's key.
                    Utils.setJsonSharedPreferences(PoisDetailsActivity.this,Constants.POI_DETAIL_LIST+"_"+id+"_"+prefs.getString(Constants.SELECTED_LANGUAGE,"en"), json);
                    mTvLoader.setVisibility(View.GONE);
                    countLines(contents.getText());

                } else {
                    // An empty reply is retried in English once, unless English was the language
                    // just asked for.
                    if (!languageCode.equals("en")) {
                        loadData("en");
                    }
                }

            }


            @Override
            public void onError(VolleyError error) {
                mTvLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tints the collapsed toolbar scrim and the status bar scrim. From Lollipop it also colors the
     * window status bar, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
     * translucent-status flag cleared. Failures are ignored.
     */
    private void setToolbarColor(int color) {
        try {
            mToolbarLayout.setContentScrimColor(color);
            mToolbarLayout.setStatusBarScrimColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }
        }catch (Exception e){

        }
    }

    /**
     * Shrinks the image to 50x50 with filtering and reads the top-left pixel, which gives a
     * smoothed sample of the image's top-left corner; the scaled bitmap is recycled once read.
     */
    public static int getColorFromImage(Bitmap bm) {
        Bitmap scaled = Bitmap.createScaledBitmap(bm, 50, 50, true);
        int color = scaled.getPixel(0, 0);
        scaled.recycle();
        return color;
    }
    /**
     * Routes every toolbar and in-content action view to onClick.
     */
    private void setOnClickListener() {
        mIvBack.setOnClickListener(this);
        mIvFavourite.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        mIvImageToolbar.setOnClickListener(this);
        mIvLocation.setOnClickListener(this);
        mIvLocationToolbar.setOnClickListener(this);
        mIvMapToolbar.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvShareToolbar.setOnClickListener(this);
        mIvMicToolbar.setOnClickListener(this);
        mIvMap.setOnClickListener(this);
        mIvMic.setOnClickListener(this);
        mIvImageToolbar.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine (resetting the mic icons) and the location updates when the
        // screen is destroyed.
        if (tts != null) {
            mIvMic.setImageResource(R.drawable.ic_mic_on_white);
            mIvMicToolbar.setImageResource(R.drawable.ic_mic_on_white);
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        if (locationManager != null)
            locationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Image, location, map, mic and share actions read contents, so they do nothing until
        // content has loaded.
        if (contents == null && v.getId() != R.id.ivBack && v.getId() != R.id.ivFavourite)
            return;
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivFavourite:
                // saving into shared prefs
                if(favourite.get("_poi_detail_"+id)==null) {
                    isFavourite = true;
                    mIvFavourite.setImageResource(R.drawable.lagos_heart_red);
                    favourite.put("_poi_detail_"+id,contentDataString);
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(favourite);
                    prefs.setString(Constants.HOME_FAVOURITE,  jsonString);
                }else {
                    isFavourite = false;
                    mIvFavourite.setImageResource(R.drawable.lagos_heart_white);
                    favourite.remove("_poi_detail_"+id);
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(favourite);
                    prefs.setString(Constants.HOME_FAVOURITE, jsonString );
                }
                break;

            case R.id.ivImage:
                Intent imageViewIntent = new Intent(this, FullScreenImageViewActivity.class);

                imageViewIntent.putExtra("image", contents.getImages());
                imageViewIntent.putExtra("title", contents.getTitle());
                startActivity(imageViewIntent);
                break;

            case R.id.ivImageToolbar:
                Intent toolBarImageViewIntent = new Intent(this, FullScreenImageViewActivity.class);
                toolBarImageViewIntent.putExtra("image", contents.getImages());
                toolBarImageViewIntent.putExtra("title", contents.getTitle());
                startActivity(toolBarImageViewIntent);
                break;

            // Reachable only after countLines made this view visible, which requires non-null
            // coordinates with neither value 0.0.
            case R.id.ivLocation:
                Intent locationViewIntent = new Intent(this, MapViewPoiLocationActivity.class);
                locationViewIntent.putExtra("latitude", contents.getCoordinates().getLatitude());
                locationViewIntent.putExtra("longitude", contents.getCoordinates().getLongitude());
                locationViewIntent.putExtra("title", contents.getTitle());
                startActivity(locationViewIntent);
                break;
            case R.id.ivLocationToolbar:
                Intent toolBarLocationViewIntent = new Intent(this, MapViewPoiLocationActivity.class);
                toolBarLocationViewIntent.putExtra("latitude", contents.getCoordinates().getLatitude());
                toolBarLocationViewIntent.putExtra("longitude", contents.getCoordinates().getLongitude());
                toolBarLocationViewIntent.putExtra("title", contents.getTitle());
                startActivity(toolBarLocationViewIntent);
                break;

            // The map buttons, unlike location, open turn-by-turn directions from the device's
            // position.
            case R.id.ivMap:
                redirectMapDirections();
                break;

            case R.id.ivMapToolbar:
                redirectMapDirections();
                break;

            case R.id.ivMic:
                setTextToSpeech();
                break;

            case R.id.ivMicToolbar:
                setTextToSpeech();
                break;

            case R.id.ivShare:
                share();
                break;

            case R.id.ivShareToolbar:
                share();
                break;

            default:
                break;
        }
    }

    /**
     * Acts as a toggle. The first tap swaps the mic icons to off, shows a progress dialog and
     * creates the engine; a tap while tts is non-null stops it. Initialization is asynchronous, so
     * speaking happens in onInit: the title and body, with CRLF pairs removed, are queued with
     * QUEUE_FLUSH. If the content language lacks data or is unsupported, Locale.US is used
     * instead.
     */
    private void setTextToSpeech(){
        if (tts == null) {
            mIvMic.setImageResource(R.drawable.ic_mic_off_white);
            mIvMicToolbar.setImageResource(R.drawable.ic_mic_off_white);
            showProgressDialog();
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        dismissDialog();
                        int result = tts.setLanguage(new Locale(languageCode));
                        String toSpeak;
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("error", "This Language is not supported");
                            tts.setLanguage(Locale.US);
                            toSpeak = title + "\n \n" +
                                    contents.getText().replace("\r\n", "");
                            HashMap<String, String> params = new HashMap<>();
                            // The utterance id is set because the completion and progress
                            // callbacks are reported only for utterances that carry one.
                            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
                            tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
                        } else {
                            tts.setLanguage(new Locale(languageCode));
                            toSpeak = title + "\n \n" +
                                    contents.getText().replace("\r\n", "");
                            HashMap<String, String> params = new HashMap<>();
                            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
                            tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
                        }

                        try {
                            // Both listener styles end in stopAudioSpeechToText, which tolerates
                            // repeated calls because it checks tts for null.
                            tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                @Override
                                public void onUtteranceCompleted(String utteranceId) {
                                    stopAudioSpeechToText();
                                }
                            });

                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onDone(String utteranceId) {
                                    stopAudioSpeechToText();
                                }

                                @Override
                                public void onError(String utteranceId) {
                                    stopAudioSpeechToText();
                                }

                                @Override
                                public void onStart(String utteranceId) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // The engine failed to start, so it is released and the mic icons reset.
                        dismissDialog();
                        stopAudioSpeechToText();
                    }
                }
            });


        } else {
            stopAudioSpeechToText();
        }
    }

    /**
     * Posted to the UI thread because speech callbacks can arrive on other threads and this
     * touches views. Nulling tts lets the next mic tap start a fresh engine, and the null check
     * makes repeated calls do nothing.
     */
    private void stopAudioSpeechToText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tts != null) {

                        mIvMic.setImageResource(R.drawable.ic_mic_on_white);
                        mIvMicToolbar.setImageResource(R.drawable.ic_mic_on_white);
                        tts.stop();
                        tts.shutdown();
                        tts = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Prefers the stored listener fix and otherwise falls back to getLocation, which also
     * registers repeating updates. With a fix, it opens the Google Maps app with the device as
     * start and the POI as destination. Without one, it asks for fine location on M and above when
     * no location permission is held; otherwise it starts one-shot updates, or shows a toast if
     * both providers are off. In every no-fix case this tap opens nothing, and a later tap can
     * succeed once a fix arrives.
     */
    private void redirectMapDirections() {
        if (getLocation() != null || location != null) {
            Location myLocation = location;
            if (myLocation == null)
                myLocation = getLocation();

            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" +
                    myLocation.getLatitude() + "," + myLocation.getLongitude() + "&daddr=" + contents.getCoordinates().getLatitude() + "," + contents.getCoordinates().getLongitude());
            Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }  else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    return;
                } else {
                    if (isLocationEnabled()) {
                        locationListener();
                    } else {

                        Toast.makeText(this, getString(R.string.please_enable_location_service), Toast.LENGTH_LONG).show();

                    }
                }
            } else {
                if (isLocationEnabled()) {
                    locationListener();
                } else {

                    Toast.makeText(this, getString(R.string.please_enable_location_service), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * The shared text is the title, a blank line, then the body with CRLF pairs removed. On M and
     * above without write-storage permission, it only requests storage permissions and returns
     * without sharing. Otherwise the current header bitmap is saved as a JPEG and sent with the
     * text through a chooser.
     */
    private void share() {
        try {
            // allows sharing a file:// uri
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
         String shareText = title + "\n \n" +
                contents.getText().replace("\r\n", "");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 771);
            } else {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) mIvHeaderDetailImage.getDrawable());
                Bitmap bitmap = bitmapDrawable.getBitmap();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, getSaveImageUri(bitmap));
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "send"));
            }

        } else {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) mIvHeaderDetailImage.getDrawable());
            Bitmap bitmap = bitmapDrawable.getBitmap();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_STREAM, getSaveImageUri(bitmap));
            intent.setType("image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "send"));
        }
    }

    /**
     * Builds the content views from the POI text and returns the number of lines kept. text must be
     * non-null. Map and location buttons appear only when coordinates exist and neither value is
     * exactly 0.0.
     */
    private int countLines(String text) {
        if (contents.getCoordinates() != null && contents.getCoordinates().getLongitude() != 0.0 && contents.getCoordinates().getLatitude() != 0.0) {
            mIvMap.setVisibility(View.VISIBLE);
            mIvMapToolbar.setVisibility(View.VISIBLE);
            mIvLocation.setVisibility(View.VISIBLE);
            mIvLocationToolbar.setVisibility(View.VISIBLE);
        } else {
            mIvMap.setVisibility(View.GONE);
            mIvMapToolbar.setVisibility(View.GONE);
            mIvLocation.setVisibility(View.GONE);
            mIvLocationToolbar.setVisibility(View.GONE);
        }
        String[] strings = text.split("\n");
        List<String> stringsList = new ArrayList<>();
        // the first line is skipped when it only repeats the title
        for (int i = 0; i < strings.length; i++) {
            if (i == 0) {
                if (!Utils.isStringNull(strings[i])) {
                    // "\r" is removed before comparing, so a title line ending in CRLF still
                    // matches.
                    if (!strings[i].replaceAll("\r", "").equals(title)) {
                        stringsList.add(strings[i]);
                    }
                } else
                    stringsList.add(strings[i]);
            } else
                stringsList.add(strings[i]);
        }
        String[] mDataList = stringsList.toArray(new String[stringsList.size()]);
        // count marks the middle line, after which images[1] is added, while the last line is
        // followed by images[2]. Example: 7 lines give count 3, so images[1] follows index 3 and
        // images[2] follows index 6. With a single line, index 0 is both, and the last-line branch
        // wins. images[0] is never placed here.
        int count = mDataList.length / 2;
        for (int i = 0; i < mDataList.length; i++) {
            String textData = mDataList[i] + "\n";
            if (!Utils.isStringNull(textData)) {
                if (i == mDataList.length - 1) {
                    if (2 < contents.getImages().size()) {
                        addTextView(textData);
                        addImageView(contents.getImages().get(2).getImage());
                    } else addTextView(textData);
                } else if (i == count) {
                    if (1 < contents.getImages().size()) {
                        addTextView(textData);
                        addImageView(contents.getImages().get(1).getImage());
                    } else addTextView(textData);
                } else {
                    addTextView(textData);
                }
            }
        }
        if (text != null && text.isEmpty()) {
            text.equals("");
        }
        return mDataList.length;
    }

    /**
     * Text under 35 characters, including the appended newline, is styled as a bold heading, and
     * longer text in the light face; "History\n" is 8 characters, so it is bold. The typeface is
     * read from assets on each call.
     */
    public void addTextView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(16);
        mLvContentDetails.setBackgroundColor(Color.TRANSPARENT);
        if (text.length() < 35) {
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.BOLD);
            textView.setTextColor(getResources().getColor(R.color.dark_gray));
        } else {
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
            textView.setTextColor(getResources().getColor(R.color.dark_gray));
        }
        Utils.setFontSize(PoisDetailsActivity.this, textView);
        mLvContentDetails.addView(textView);
    }

    public Uri getSaveImageUri(Bitmap finalBitmap) {

        Uri bmpUri = null;
        try {
            String fname = "IMG_CONTENT_"+id+".jpg";
            File file = new File(Environment.getExternalStorageDirectory() + "/" + "Lagos_Volcanes/", fname);
            if (file.exists())
                file.delete();

            file = new File(Environment.getExternalStorageDirectory() + "/" + "Lagos_Volcanes/", fname);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmpUri;
    }

    /**
     * Appends a full-width image capped at Utils.getPixelsFromDp(this, 270), with 40 px side padding.
     * Local mode resolves the path from assets the same way as the header.
     */
    public void addImageView(String imagePath) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(40, 0, 40, 10);
        imageView.setMaxHeight(Utils.getPixelsFromDp(this, 270));
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.bg_avtar_place);
        options.error(R.drawable.bg_avtar_place);
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            Glide.with(this).setDefaultRequestOptions(options).load(imagePath).into(imageView);
        }else {
            Glide.with(this).setDefaultRequestOptions(options).load(Uri.parse("file:///android_asset/" + imagePath.replace(Constants.LOCAL_BASE_URL, ""))).into(imageView);
        }
        mLvContentDetails.setBackgroundColor(Color.TRANSPARENT);
        mLvContentDetails.addView(imageView);
    }
}
