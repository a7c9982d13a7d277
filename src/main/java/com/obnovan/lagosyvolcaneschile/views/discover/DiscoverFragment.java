/*
 * Builds the Discover tab, which fills four horizontal pagers with thematic routes, touristic
 * sights, places near the device and the user's favourites. Routes, sights and near-by places are
 * kept as raw JSON in shared preferences with a "d MMM yyyy, HH:mm" save time. Each is shown from
 * that cache while it is at most 24 whole hours old, and fetched over Volley otherwise. In
 * offline-browsing mode the routes and favourites come from bundled asset files and the sights and
 * near-you sections are hidden. Near-by loading waits for a location fix delivered to the shared
 * mLocationListener, which fills the latitude and longitude fields that loadNearMeData needs.
 */
package com.obnovan.lagosyvolcaneschile.views.discover;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.model.Discover.NearByModel;
import com.obnovan.lagosyvolcaneschile.model.Discover.ThematicRoutesModel;
import com.obnovan.lagosyvolcaneschile.model.Discover.TouristicModelMainList;
import com.obnovan.lagosyvolcaneschile.model.FavouriteList;
import com.obnovan.lagosyvolcaneschile.model.HomeModel;
import com.obnovan.lagosyvolcaneschile.model.NearByMainList;
import com.obnovan.lagosyvolcaneschile.model.Tags;
import com.obnovan.lagosyvolcaneschile.model.TouristicModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseFragment;
import com.obnovan.lagosyvolcaneschile.views.discover.adapter.DiscoverFavouritesViewPagerAdapter;
import com.obnovan.lagosyvolcaneschile.views.discover.adapter.DiscoverViewPagerAdapter;
import com.obnovan.lagosyvolcaneschile.views.discover.adapter.NearByViewPagerAdapter;
import com.obnovan.lagosyvolcaneschile.views.discover.adapter.TouristSightsViewPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses showProgressDialog and dismissDialog from BaseFragment, and each server request here opens
 * one before sending and closes it in both the success and error callbacks.
 */
public class DiscoverFragment extends BaseFragment {

    /**
     * ButterKnife fills these views in onCreateView, so every loader below must run after
     * ButterKnife.bind or it would touch null views.
     */
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvThematicRoutes)
    TextView mTvThematicRoutes;
    @BindView(R.id.viewPagerThematicRoutes)
    ViewPager mViewPagerThematicRoutes;
    @BindView(R.id.tvTouristicSights)
    TextView mTvTouristicSights;
    @BindView(R.id.viewPagerTouristSights)
    ViewPager mViewPagerTouristSights;
    @BindView(R.id.tvNearYou)
    TextView mTvNearYou;
    @BindView(R.id.viewPagerNearBy)
    ViewPager mViewPagerNearBy;
    @BindView(R.id.tvYourFavourite)
    TextView mTvYourFavourite;
    @BindView(R.id.viewPagerYourFavourites)
    ViewPager mViewPagerYourFavourites;
    @BindView(R.id.rlHeader)
    public RelativeLayout mRlHeader;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.tvDesFav)
    TextView mTvDesFav;
    @BindView(R.id.tvDesTouristic)
    TextView mTvDesTouristic;
    @BindView(R.id.tvDesThematic)
    TextView mTvDesThematic;
    /**
     * Shown in place of the favourites pager when no favourite is stored; setFavouritesAdapter
     * always gives the two opposite visibility.
     */
    @BindView(R.id.linEmptyFavourites)
    LinearLayout linEmptyFavourites;
    /**
     * Shown by loadNearMeData when there is no fix yet or the request fails, and hidden again by
     * setNearByData.
     */
    @BindView(R.id.linEmptyNearBy)
    LinearLayout linEmptyNearBy;
    @BindView(R.id.tvLocation)
    TextView mTvLocation;
    @BindView(R.id.tvSettings)
    TextView mTvSettings;
    /**
     * Hidden together with mLlTouristicSights by setLocalData, because offline mode loads neither
     * near-by places nor sights.
     */
    @BindView(R.id.llNearYou)
    LinearLayout mLlNearYou;
    @BindView(R.id.llTouristicSights)
    LinearLayout mLlTouristicSights;

    /**
     * Assigned in locationListener and getLocation; onDestroyView uses it to remove updates, so it
     * stays null when location was never requested.
     */
    private LocationManager locationManager;
    /**
     * Routes shown in the routes pager; every load path appends to it and builds a new
     * DiscoverViewPagerAdapter over it.
     */
    private ArrayList<ThematicRoutesModel.Data> thematicRoutesModellList = new ArrayList<>();
    private ArrayList<TouristicModel> TouristicModellList = new ArrayList<>();
    /**
     * Sight pages, each holding up to two TouristicModel entries, built by setTouristicData.
     */
    private ArrayList<TouristicModelMainList> touristSightsModelList = new ArrayList<>();
    /**
     * Favourite pages of up to two entries; setFavouritesAdapter clears and rebuilds it on each
     * call.
     */
    private ArrayList<FavouriteList> touristSightsFav = new ArrayList<>();
    /**
     * Near-by pages of up to two places; while it is empty, each location fix makes
     * mLocationListener try to load near-by data again.
     */
    private ArrayList<NearByMainList> nearByListData = new ArrayList<>();
    private ArrayList<HomeModel.Data> homeModels = new ArrayList<>();
    /**
     * Favourites decoded from preferences in stored map order, before they are paired into pages.
     */
    private ArrayList<HomeModel.Data> homeFav = new ArrayList<>();

    private Prefs prefs;
    private DiscoverViewPagerAdapter discoverViewPagerAdapter;
    private TouristSightsViewPagerAdapter puntosViewPagerAdapter;
    private DiscoverFavouritesViewPagerAdapter discoverFavouritesViewPagerAdapter;
    private NearByViewPagerAdapter nearByViewPagerAdapter;
    //for location manager
    String latitude, longitude;
    /**
     * Maps a favourite key to the JSON text of one HomeModel.Data, read from
     * Constants.HOME_FAVOURITE; being a LinkedHashMap it keeps the stored order, which sets the
     * order of the favourite pages.
     */
    private LinkedHashMap<String, String> favourite = new LinkedHashMap<>();
    /**
     * Overwritten by every construction, including one made by the framework, so it always refers
     * to the most recently created fragment.
     */
    public static DiscoverFragment instance;

    /**
     * Registers itself as the static instance, so getInstance returns this object once it exists.
     */
    public DiscoverFragment() {
        instance = this;
    }

    /**
     * Synchronized on the class so two threads asking at once cannot both find instance null and
     * create two fragments.
     */
    public static synchronized DiscoverFragment getInstance() {
        if (instance == null) {
            instance = new DiscoverFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflates without attaching to the container, since the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.bind(this, view);
        prefs = new Prefs(getActivity());
        mRlBack.setVisibility(View.GONE);
        mTvTitle.setText(getString(R.string.discover_title));
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(20);
        mTvTitle.setTextSize(Utils.setFontSize(getActivity(), mTvTitle));
        mTvThematicRoutes.setTextSize(Utils.setFontSize(getActivity(), mTvThematicRoutes));
        mTvDesThematic.setTextSize(Utils.setFontSize(getActivity(), mTvDesThematic));
        mTvTouristicSights.setTextSize(Utils.setFontSize(getActivity(), mTvTouristicSights));
        mTvDesTouristic.setTextSize(Utils.setFontSize(getActivity(), mTvDesTouristic));
        mTvNearYou.setTextSize(Utils.setFontSize(getActivity(), mTvNearYou));
        mTvLocation.setTextSize(Utils.setFontSize(getActivity(), mTvLocation));
        mTvSettings.setTextSize(Utils.setFontSize(getActivity(), mTvSettings));
        mTvYourFavourite.setTextSize(Utils.setFontSize(getActivity(), mTvYourFavourite));
        mTvDesFav.setTextSize(Utils.setFontSize(getActivity(), mTvDesFav));
        mRlHeader.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.header_bg));

        //Check if Offline Browsing is enabled
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            // Routes and sights are checked independently, so each may start its own request and
            // progress dialog.
            checkFor24HoursThematic();
            checkFor24HoursTouristic();
        } else {
            // Offline mode reads routes from assets and skips the 24-hour cache checks entirely.
            setLocalData();
        }
        // Favourites are built in both modes; setFavouritesAdapter itself picks the asset file
        // when offline.
        setFavouritesAdapter();

        // Runtime permissions exist only from API 23; below that they are granted at install, so
        // location is requested straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If either location permission is missing both are requested with code 1, which
            // onRequestPermissionsResult matches to start listening.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                requestPermissions(permissions, 1);

            } else {
                locationListener();
            }

        } else {
            locationListener();
        }

        mTvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings so the user can switch on a provider that
                // isLocationEnabled requires.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        return view;
    }

    private void setLocalData() {

        // Offline mode hides these sections because checkFor24HoursNearBy returns early in that
        // mode and no sights are read from assets.
        mLlTouristicSights.setVisibility(View.GONE);
        mLlNearYou.setVisibility(View.GONE);
        // The bundled routes file mirrors the server's "menu/1" answer and is parsed into the same
        // ThematicRoutesModel.
        String loadJSONFromAsset = Utils.getJsonFileFromAssets(getActivity(), Constants.LOCAL_BASE_PATH + "menu/1.json");
        if (loadJSONFromAsset != null) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson gson = builder.create();
            ThematicRoutesModel listData = gson.fromJson(loadJSONFromAsset, ThematicRoutesModel.class);
            if (listData != null && listData.getData() != null) {
                thematicRoutesModellList.addAll(listData.getData());
                // Disabling clipping together with a right padding of 30 lets the next page show
                // at the edge of the pager. Pages are separated by a margin of 10. Both values are
                // passed through Utils.getPixelsFromDp.
                mViewPagerThematicRoutes.setClipToPadding(false);
                // Keeps one page built on each side of the current one, so the partly visible
                // neighbour is already laid out.
                mViewPagerThematicRoutes.setOffscreenPageLimit(1);
                mViewPagerThematicRoutes.setPageMargin(Utils.getPixelsFromDp(getActivity(), 10));
                mViewPagerThematicRoutes.setPadding(0, 0, Utils.getPixelsFromDp(getActivity(), 30), 0);
                // getIcons may return null when no tag catalogue is stored, and the adapter
                // receives that null as is.
                discoverViewPagerAdapter = new DiscoverViewPagerAdapter(getActivity(), thematicRoutesModellList, getIcons());
                mViewPagerThematicRoutes.setAdapter(discoverViewPagerAdapter);
            }

        }
    }


    /**
     * Starts tracking location only when a provider is on and at least one location permission is
     * held; getLocation registers continuous updates, and single updates are added only when no
     * last known fix exists. Any exception is printed and location is then not tracked.
     */
    private void locationListener() {
        //Check if locations manager is enabled
        if (isLocationEnabled()) {
            try {
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Returns only when both permissions are missing; holding either one is enough to
                // continue.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.
                        checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // When neither provider has a last known fix, one update is asked from each, and
                // whichever answers reaches onLocationChanged and can start the near-by load.
                if (getLocation() == null) {
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener, null);
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListener, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the last known network location, else the last known GPS location, else null,
     * storing its coordinates in latitude and longitude. As a side effect it registers
     * mLocationListener for continuous updates on the network provider and, when that gave no fix,
     * on GPS.
     */
    private Location getLocation() {
        Location location = null;
        try{
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With no provider enabled nothing is registered and null is returned.
            if (!isGPSEnabled && !isNetworkEnabled) {

            } else {
                if (isNetworkEnabled) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return null;
                    }else{
                        // Updates arrive at most every 60000 ms and only after a move of at least
                        // 10 metres.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, mLocationListener);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (location != null) {
                                latitude = String.valueOf(location.getLatitude());
                                longitude = String.valueOf(location.getLongitude());
                            }
                        }
                    }
                }

                if (isGPSEnabled){
                    // GPS is consulted only when the network provider produced no location, so a
                    // network fix takes precedence.
                    if (location == null) {

                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, mLocationListener);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = String.valueOf(location.getLatitude());
                                longitude = String.valueOf(location.getLongitude());
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Each provider is queried in its own try, so a failing query counts as disabled without
     * hiding the other provider's answer.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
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
     * Stores the received coordinates and loads near-by places if none are shown yet
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // Every fix refreshes the coordinates, even when the near-by list is already shown.
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                //Check if near me data exists and not older than 24 hours
                if (nearByListData == null || nearByListData.size() == 0) {
                    // Only a fix that finds no near-by pages starts a load; later fixes, every 60
                    // s or 10 m, just update the coordinates, while a load that produced no pages
                    // is retried on the next fix.
                    checkFor24HoursNearBy();
                }
            }
        }

        // Provider status changes are ignored; isLocationEnabled is checked again when location is
        // next requested.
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
     * @This is method for setting adapter for
     * your favourites data
     */
    public void setFavouritesAdapter() {
        // Rebuilds the favourite pages from the favourites map stored in preferences, pairs them
        // two per page and sets the pager, its empty state and whether it can be swiped.
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();
        // The home list only decides whether favourites are built at all; when it is missing the
        // method returns early and the pager keeps its previous content.
        String homeListJson = Utils.retrivePreferencesValues(getActivity(), Constants.HOME_LIST);
        if (prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL))
            homeListJson = Utils.getJsonFileFromAssets(getActivity(), Constants.LOCAL_BASE_PATH + "menu/0.json");

        if (Utils.isStringNull(homeListJson))
            return;

        HomeModel listData = gson.fromJson(homeListJson, HomeModel.class);
        homeModels.addAll(listData.getData());
        // Clearing first keeps repeated calls, such as the one in every onResume, from duplicating
        // pages.
        touristSightsFav.clear();
        favourite.clear();
        homeFav.clear();
        if (listData != null && listData.getData() != null) {
            String value = prefs.getString(Constants.HOME_FAVOURITE);
            try {

                // The map is replaced only for a non-empty stored string; since it was cleared
                // just above, a failed parse leaves it empty and no favourites appear.
                if (value != null && !value.equals(""))
                    favourite = new Gson().fromJson(value, new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (prefs.getString(Constants.HOME_FAVOURITE) != null &&
                    !prefs.getString(Constants.HOME_FAVOURITE).equals("")) {
                for (Map.Entry entry : favourite.entrySet()) {
                    // Each map value is the JSON text of one HomeModel.Data, decoded with the same
                    // Gson instance.
                    HomeModel.Data menuRoot = gson.fromJson(String.valueOf(entry.getValue()), HomeModel.Data.class);
                    homeFav.add(menuRoot);
                }
            }

        }

        if (homeFav.size() != 0) {

            // Pairs consecutive favourites into pages and gives each its list position as column
            // index; with 3 favourites the pages are (0,1) and (2), with indices 0, 1 and 2.
            for (int i = 0; i < homeFav.size(); i++) {
                homeFav.get(i).setColumnIndex(i);
                int firstCount = i + 1;
                if (firstCount < homeFav.size()) {
                    homeFav.get(firstCount).setColumnIndex(firstCount);
                    touristSightsFav.add(new FavouriteList(homeFav.get(i), homeFav.get(firstCount)));
                    i = firstCount;
                } else {
                    touristSightsFav.add(new FavouriteList(homeFav.get(i)));
                }
            }

        }
        if (homeFav != null && homeFav.size() != 0) {
            linEmptyFavourites.setVisibility(View.GONE);
            mViewPagerYourFavourites.setVisibility(View.VISIBLE);
        } else {
            linEmptyFavourites.setVisibility(View.VISIBLE);
            mViewPagerYourFavourites.setVisibility(View.GONE);
        }
        discoverFavouritesViewPagerAdapter = new DiscoverFavouritesViewPagerAdapter(getActivity(), touristSightsFav);
        mViewPagerYourFavourites.setAdapter(discoverFavouritesViewPagerAdapter);
        // Fewer than 3 favourites fit on one page, so touches are consumed to stop swiping; with 3
        // or more, returning false lets the pager scroll.
        if (homeFav.size() < 3) {
            mViewPagerYourFavourites.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        } else {
            mViewPagerYourFavourites.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    /**
     * Builds a reversed copy by inserting each element at the front while removing it from the
     * source, so [a, b, c] becomes [c, b, a] and the passed list ends empty.
     */
    private List<FavouriteList> reverseListOrder(List<FavouriteList> list) {
        Iterator<FavouriteList> iterator = list.iterator();
        List<FavouriteList> reversedList = new ArrayList<FavouriteList>();
        while (iterator.hasNext()) {
            reversedList.add(0, iterator.next());
            iterator.remove();
        }
        return reversedList;
    }

    /*
     * @This is function to check for 24 hours
     * for thematic routes
     */
    public void checkFor24HoursThematic() {
        // Shows cached routes while fresh, refetches them when older than 24 hours and online,
        // shows stale ones when offline, and fetches when there is no cache or anything throws.
        try {
            String result = Utils.retrivePreferencesValues(getActivity(), Constants.DISCOVER_ROUTE);
            if (result != null && !result.isEmpty()) {
                // Only checks that the cache is a JSON object; an invalid cache throws into the
                // catch, which fetches fresh routes.
                new JSONObject(result);
                String lastSave = prefs.getString(Constants.DISCOVER_ROUTE_LAST_SAVED);
                // Formats the current time with the same minute pattern as the stored save time,
                // so both pass through Utils.stringToDate alike.
                String curreentTime = new SimpleDateFormat("d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                Date lastSaveTime = Utils.stringToDate(lastSave);
                Date currentTime = Utils.stringToDate(curreentTime);
                long miliSec = currentTime.getTime() - lastSaveTime.getTime();
                // Integer division drops partial hours: 24 h 59 min gives 24, so the cache is
                // still shown, while 25 h gives 25 and triggers a refresh.
                long hours = miliSec / (1000 * 60 * 60);
                //Check if old data is older than 24 hours
                if (hours > 24) {
                    //If yes check for internet
                    if (Utils.isInternetConnected(getActivity())) {
                        //If available clear old data and call web service
                        Utils.setSharedPreferences(getActivity(), Constants.DISCOVER_ROUTE, "");
                        // The cache was emptied just before, so if this request fails the next
                        // check finds no cache and fetches again.
                        loadRoutsData();
                    } else {
                        //Show old data
                        GsonBuilder builder = new GsonBuilder();
                        // Without a connection the stale routes are still shown rather than
                        // leaving the pager empty.
                        builder.serializeNulls();
                        Gson gson = builder.create();
                        ThematicRoutesModel listData = gson.fromJson(result, ThematicRoutesModel.class);
                        if (listData != null && listData.getData() != null) {
                            thematicRoutesModellList.addAll(listData.getData());
                            mViewPagerThematicRoutes.setClipToPadding(false);
                            mViewPagerThematicRoutes.setOffscreenPageLimit(1);
                            mViewPagerThematicRoutes.setPageMargin(Utils.getPixelsFromDp(getActivity(), 10));
                            mViewPagerThematicRoutes.setPadding(0, 0, Utils.getPixelsFromDp(getActivity(), 30), 0);
                            discoverViewPagerAdapter = new DiscoverViewPagerAdapter(getActivity(), thematicRoutesModellList, getIcons());
                            mViewPagerThematicRoutes.setAdapter(discoverViewPagerAdapter);
                        }
                    }
                } else {
                    //Show old data
                    GsonBuilder builder = new GsonBuilder();
                    builder.serializeNulls();
                    Gson gson = builder.create();
                    ThematicRoutesModel listData = gson.fromJson(result, ThematicRoutesModel.class);
                    if (listData != null && listData.getData() != null) {
                        thematicRoutesModellList.addAll(listData.getData());
                        mViewPagerThematicRoutes.setClipToPadding(false);
                        mViewPagerThematicRoutes.setOffscreenPageLimit(1);
                        mViewPagerThematicRoutes.setPageMargin(Utils.getPixelsFromDp(getActivity(), 10));
                        mViewPagerThematicRoutes.setPadding(0, 0, Utils.getPixelsFromDp(getActivity(), 30), 0);
                        discoverViewPagerAdapter = new DiscoverViewPagerAdapter(getActivity(), thematicRoutesModellList, getIcons());
                        mViewPagerThematicRoutes.setAdapter(discoverViewPagerAdapter);
                    }
                }
            } else {
                // No cached routes yet, so they are fetched from the server.
                loadRoutsData();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing save time making the date arithmetic throw, falls
            // back to a fresh fetch.
            loadRoutsData();
        }

    }

    /**
     * Applies the same 24-hour cache rule to near-by places, returns at once in offline mode, and
     * shows cached data on the UI thread.
     */
    public void checkFor24HoursNearBy() {
        try {

            if (prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL))
                return;

            // The cached places belong to the coordinates used when they were saved; a fresh cache
            // is shown wherever the device is now.
            String result = Utils.retrivePreferencesValues(getActivity(), Constants.DISCOVER_NEAR_ME);
            if (result != null && !result.isEmpty()) {
                String lastSave = prefs.getString(Constants.DISCOVER_NEAR_ME_LAST_SAVED);
                String curreentTime = new SimpleDateFormat("d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                Date lastSaveTime = Utils.stringToDate(lastSave);
                Date currentTime = Utils.stringToDate(curreentTime);
                long miliSec = currentTime.getTime() - lastSaveTime.getTime();
                long hours = miliSec / (1000 * 60 * 60);
                //Check if old data is older than 24 hours
                if (hours > 24) {
                    //If yes check for internet
                    if (Utils.isInternetConnected(getActivity())) {
                        //If available clear old data and call web service
                        Utils.setSharedPreferences(getActivity(), Constants.DISCOVER_NEAR_ME, "");
                        loadNearMeData();
                    } else {
                        // requireNonNull throws when the fragment is detached; the catch then
                        // calls loadNearMeData, which finds no activity and shows the empty state.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setNearByData(result);
                            }
                        });
                    }
                } else {
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNearByData(result);
                        }
                    });
                }
            } else {
                // No cached near-by data, so a request is made with the current coordinates.
                loadNearMeData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadNearMeData();
        }
    }

    //Load routs from server
    private void loadRoutsData() {
        // Fetches routes from the server, caching the raw answer and its save time and then
        // filling the routes pager.
        showProgressDialog();
        // The session token from preferences is sent as a query parameter.
        String url = Constants.SERVER_BASE_URL + "menu/1" + "?token=" + prefs.getString(Constants.TOKEN);
        VolleyRequestHandler.getRequest(getActivity(), url, new VolleyRequestHandler.OnResponseListener() {

            @Override
            public void onSuccessResponse(String result) {
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                Gson gson = builder.create();
                Log.v("Response", result);
                ThematicRoutesModel listData = gson.fromJson(result, ThematicRoutesModel.class);
                // The answer and save time are stored before its content is checked, so even an
                // answer without data restarts the 24-hour window.
                Utils.setSharedPreferences(getActivity(), Constants.DISCOVER_ROUTE, result);
                prefs.setString(Constants.DISCOVER_ROUTE_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                // An answer arriving after the fragment is detached is cached but not shown.
                if (listData != null && listData.getData() != null && getActivity() != null) {
                    thematicRoutesModellList.addAll(listData.getData());
                    mViewPagerThematicRoutes.setClipToPadding(false);
                    mViewPagerThematicRoutes.setOffscreenPageLimit(1);
                    mViewPagerThematicRoutes.setPageMargin(Utils.getPixelsFromDp(getActivity(), 10));
                    mViewPagerThematicRoutes.setPadding(0, 0, Utils.getPixelsFromDp(getActivity(), 30), 0);
                    discoverViewPagerAdapter = new DiscoverViewPagerAdapter(getActivity(), thematicRoutesModellList, getIcons());
                    mViewPagerThematicRoutes.setAdapter(discoverViewPagerAdapter);
                }
                dismissDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissDialog();
            }
        });
    }


    /*
     * @This is function to check for 24 hours
     * for touristic sites
     */
    public void checkFor24HoursTouristic() {
        // Same cache rule as the routes, except that sights are stored as a JSON array of
        // TouristicModel rather than an object.
        try {

            String result = Utils.retrivePreferencesValues(getActivity(), Constants.DISCOVER_TOURISTIC);
            if (result != null && !result.isEmpty()) {
                String lastSave = prefs.getString(Constants.DISCOVER_TOURISTIC_LAST_SAVED);
                String curreentTime = new SimpleDateFormat("d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                Date lastSaveTime = Utils.stringToDate(lastSave);
                Date currentTime = Utils.stringToDate(curreentTime);
                long miliSec = currentTime.getTime() - lastSaveTime.getTime();
                long hours = miliSec / (1000 * 60 * 60);
                //Check if old data is older than 24 hours
                if (hours > 24) {
                    //If yes check for internet
                    if (Utils.isInternetConnected(getActivity())) {
                        //If available clear old data and call web service
                        Utils.setSharedPreferences(getActivity(), Constants.DISCOVER_TOURISTIC, "");
                        loadTouristTicData();
                    } else {
                        //Show old data
                        GsonBuilder builder = new GsonBuilder();
                        builder.serializeNulls();
                        Gson gson = builder.create();
                        // Without a connection the stale sights are shown.
                        List<TouristicModel> listData = Arrays.asList(gson.fromJson(result, TouristicModel[].class));
                        if (listData != null) {
                            setTouristicData(listData);
                        }
                    }
                } else {
                    //Show old data
                    GsonBuilder builder = new GsonBuilder();
                    builder.serializeNulls();
                    Gson gson = builder.create();
                    List<TouristicModel> listData = Arrays.asList(gson.fromJson(result, TouristicModel[].class));
                    if (listData != null) {
                        setTouristicData(listData);
                    }
                }
            } else {
                loadTouristTicData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadTouristTicData();
        }
    }

    /**
     * Starts listening for the location once the location permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the fine location permission requested first in onCreateView,
        // decides; an empty array from a cancelled request starts nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationListener();
                }
            }
        }
    }

    //Load touristic sites from server
    private void loadTouristTicData() {
        // Fetches the sights listing, caches the raw array and its save time, and then builds the
        // pages.
        showProgressDialog();
        String url = Constants.SERVER_BASE_URL + "user/listing" + "?token=" + prefs.getString(Constants.TOKEN);
        VolleyRequestHandler.getRequest(getActivity(), url, new VolleyRequestHandler.OnResponseListener() {

            @Override
            public void onSuccessResponse(String result) {
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                Gson gson = builder.create();
                Log.v("Response", result);

                // Cached before parsing, so the save time restarts even if parsing fails.
                Utils.setSharedPreferences(getActivity(), Constants.DISCOVER_TOURISTIC, result);
                prefs.setString(Constants.DISCOVER_TOURISTIC_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                List<TouristicModel> listData = Arrays.asList(gson.fromJson(result, TouristicModel[].class));
                setTouristicData(listData);
                dismissDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissDialog();
            }
        });
    }

    /**
     * Pairs consecutive sights into pages: 5 sights give (0,1), (2,3) and (4). The adapter is set
     * even for an empty list, and nothing happens once the fragment is detached.
     */
    private void setTouristicData(List<TouristicModel> listData) {
        if (listData != null && getActivity() != null) {
            if (listData.size() != 0) {

                for (int i = 0; i < listData.size(); i++) {
                    int firstCount = i + 1;
                    if (firstCount < listData.size()) {
                        touristSightsModelList.add(new TouristicModelMainList(listData.get(i), listData.get(firstCount)));
                        i = firstCount;
                    } else {
                        touristSightsModelList.add(new TouristicModelMainList(listData.get(i)));
                    }
                }
            }
            puntosViewPagerAdapter = new TouristSightsViewPagerAdapter(getActivity(), touristSightsModelList, getIcons());
            mViewPagerTouristSights.setAdapter(puntosViewPagerAdapter);
        }
    }


    //Builds the map of tag ids to category icons; null while no tag catalogue is stored
    private HashMap<Integer, String> getIcons() {
        String tagsJson = Utils.retrivePreferencesValues(getActivity(), Constants.DISCOVER_TAGS);
        // Offline mode takes the tag catalogue from the bundled tags.json instead of preferences.
        if (prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL))
            tagsJson = Utils.getJsonFileFromAssets(getActivity(), Constants.LOCAL_BASE_PATH + "tags.json");
        if (!Utils.isStringNull(tagsJson)) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson gson = builder.create();
            // A tag id that appears twice keeps the icon of its last occurrence.
            List<Tags> listData = Arrays.asList(gson.fromJson(tagsJson, Tags[].class));
            HashMap<Integer, String> icons = new HashMap<>();
            for (int i = 0; i < listData.size(); i++) {
                icons.put(listData.get(i).getId(), listData.get(i).getIcon());
            }
            return icons;
        } else {
            return null;
        }

    }


    /**
     * Requests places around the stored coordinates, caches the answer with its save time and
     * shows it; without coordinates or an activity it shows the empty state instead.
     */
    private void loadNearMeData() {

        // Only latitude is tested because every code path sets latitude and longitude together.
        if (getActivity() == null || latitude == null) {
            linEmptyNearBy.setVisibility(View.VISIBLE);
            mViewPagerNearBy.setVisibility(View.GONE);
            return;
        }

        showProgressDialog();
        // The two %s placeholders receive latitude and longitude as decimal strings.
        String url = String.format(Constants.SERVER_BASE_URL + "places?lat=%s&lon=%s&token=" + prefs.getString(Constants.TOKEN), latitude, longitude);
        VolleyRequestHandler.getRequest(getActivity(), url, new VolleyRequestHandler.OnResponseListener() {

            @Override
            public void onSuccessResponse(final String result) {
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                Gson gson = builder.create();
                // The answer is cached before it is shown, and its save time lets onResume
                // re-check near-by data later.
                Utils.setSharedPreferences(getActivity(), Constants.DISCOVER_NEAR_ME, result);
                prefs.setString(Constants.DISCOVER_NEAR_ME_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                Log.v("Response", result);

                // An answer that lands after the tab was left is dropped, as the routes answer is.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNearByData(result);
                        }
                    });
                }
                dismissDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A failed request shows the empty state instead of the pager.
                linEmptyNearBy.setVisibility(View.VISIBLE);
                mViewPagerNearBy.setVisibility(View.GONE);
                dismissDialog();
            }
        });
    }

    /**
     * Parses an array of places, each an array of key/value objects, into NearByModel entries and
     * pairs them two per page: for example a row with "title" entries in two languages yields two
     * titles objects.
     */
    private void setNearByData(String result) {
        ArrayList<NearByModel> listData = new ArrayList<>();
        try {
            JSONArray mJSONArray_main = new JSONArray(result);
            for (int i = 0; i < mJSONArray_main.length(); i++) {
                NearByModel model = new NearByModel();
                HashMap<String, String> phoneNumbers = new HashMap<>();
                ArrayList<NearByModel.images> images = new ArrayList<>();
                ArrayList<NearByModel.titles> titles = new ArrayList<>();
                // Each inner array is one place; its entries are told apart by their "key" field,
                // and entries without one are skipped.
                for (int j = 0; j < mJSONArray_main.getJSONArray(i).length(); j++) {
                    JSONObject mJSONObject_sub = mJSONArray_main.getJSONArray(i).getJSONObject(j);
                    if (mJSONObject_sub.has("key")) {
                        String tagName = mJSONObject_sub.getString("key");
                        if (tagName != null) {
                            if (tagName.equalsIgnoreCase("content_id"))
                                model.setContent_id(mJSONObject_sub.getString("value"));

                            if (tagName.equalsIgnoreCase("content"))
                                model.setContent(mJSONObject_sub.getString("value"));

                            // Only the first image and thumbnail of a place are kept; later ones
                            // are ignored.
                            if (model.getImage() == null && tagName.equalsIgnoreCase("image"))
                                model.setImage(mJSONObject_sub.getString("value"));

                            if (model.getThumbnail() == null &&tagName.equalsIgnoreCase("thumbnail"))
                                model.setThumbnail(mJSONObject_sub.getString("value"));

                            if (tagName.equalsIgnoreCase("title")) {
                                NearByModel.titles titleObject = new NearByModel.titles();
                                titleObject.setTitle(mJSONObject_sub.getString("value"));
                                // Titles keep their language, so one place can carry a title per
                                // language.
                                titleObject.setLanguage(mJSONObject_sub.getString("language"));
                                titles.add(titleObject);
                            }

                            if (tagName.equalsIgnoreCase("latitude"))
                                model.setLatitude(mJSONObject_sub.getDouble("value"));

                            if (tagName.equalsIgnoreCase("longitude"))
                                model.setLongitude(mJSONObject_sub.getDouble("value"));

                            if (tagName.equalsIgnoreCase("phone")) {
                                // Phones are keyed by language, so a second number in the same
                                // language replaces the first.
                                phoneNumbers.put(mJSONObject_sub.getString("language"), mJSONObject_sub.getString("value"));
                            }
                        }

                    }
                }

                // Each place gets exactly one images entry, built from the first image and
                // thumbnail found, either of which may be null.
                NearByModel.images image = new NearByModel.images();
                image.setImage(model.getImage());
                image.setThumbnail(model.getThumbnail());
                images.add(image);
                model.setImages(images);
                model.setTitles(titles);
                model.setPhones(phoneNumbers);
                listData.add(model);
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing; places completed before it are still shown.
            e.printStackTrace();
        }
        // The pager is shown even when no place was parsed, in which case it holds no pages.
        linEmptyNearBy.setVisibility(View.GONE);
        mViewPagerNearBy.setVisibility(View.VISIBLE);
        nearByListData.clear();
        if (listData.size() != 0) {
            // Pairs consecutive places into pages: 3 places give (0,1) and (2).
            for (int i = 0; i < listData.size(); i++) {
                int firstCount = i + 1;
                if (firstCount < listData.size()) {
                    nearByListData.add(new NearByMainList(listData.get(i), listData.get(firstCount)));
                    i = firstCount;
                } else {
                    nearByListData.add(new NearByMainList(listData.get(i)));
                }
            }
        }
        nearByViewPagerAdapter = new NearByViewPagerAdapter(getActivity(), nearByListData);
        mViewPagerNearBy.setAdapter(nearByViewPagerAdapter);
    }

    @Override
    public void onResume() {
        // Re-checks near-by data only when an earlier load left a save time and a provider is on;
        // the first load is left to the location listener. Favourites are rebuilt on every resume.
        super.onResume();
        final String lastSaveNearMe = prefs.getString(Constants.DISCOVER_NEAR_ME_LAST_SAVED);
        if (lastSaveNearMe != null && !lastSaveNearMe.equals("") && isLocationEnabled()) {
            checkFor24HoursNearBy();
        }
        setFavouritesAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the updates asked for in locationListener and getLocation once the tab is left.
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListener);
        }
    }
}
