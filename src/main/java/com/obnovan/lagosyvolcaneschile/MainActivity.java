/*
 * Hosts the app's bottom-tab navigation, swapping fragments into one container and opening a map
 * screen for one tab. onCreate builds the tab icons, shows the home screen on a fresh start,
 * refreshes the cached tag list from the server when it is missing or stale, wires the tab
 * listener and requests location and camera permissions. Tab selection, the back key and the
 * resume-after-language-change path all go through selectItemFromList, which updates the static
 * CURRENT_TAG and navItemIndex that other code can read.
 */
package com.obnovan.lagosyvolcaneschile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.obnovan.lagosyvolcaneschile.model.TouristicModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.CategorizedDetailMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.HomeAct.HomeFragment;
import com.obnovan.lagosyvolcaneschile.views.Settings.SettingsFragment;
import com.obnovan.lagosyvolcaneschile.views.discover.DiscoverFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity {

    public static String CURRENT_TAG = "home";
    private static final String TAG_HOME = "home";
    private static final String TAG_FAVOURITE = "favourite";
    private static final String TAG_AR = "ar";
    private static final String TAG_MORE = "more";
    public static int navItemIndex;

    /**
     * Set by the constructor, so it holds whichever instance was created most recently.
     */
    public static MainActivity instance;

    public static synchronized MainActivity getInstance() {
        if (instance == null)
            instance = new MainActivity();
        return instance;
    }

    @BindView(R.id.tbLayout)
    TabLayout tabLayout;
    /**
     * Order matches the tab positions handled in selectItemFromList: 0 home, 1 discover, 2 map, 3
     * settings.
     */
    private int[] tabIcons = {
            R.drawable.tab_home_icon,
            R.drawable.tab_path_icon,
            R.drawable.tab_location_icon,
            R.drawable.tab_settings
    };

    String[] titles;
    private Prefs prefs;

    public MainActivity() {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        prefs = new Prefs(this);
        Utils.setStatusBarColor(this, true);
        setupTabIcons();

        // Titles come from a resource array.
        titles = getResources().getStringArray(R.array.nav_item_fragment_titles);
        // Only on a fresh start; after recreation the fragment manager restores the shown
        // fragment. The home tab is selected and shown here directly because the tab listener is
        // not attached yet.
        if (savedInstanceState == null) {
            CURRENT_TAG = MainActivity.TAG_HOME;
            navItemIndex = 0;
            tabLayout.getTabAt(0).select();
            selectItemFromList(0);

            int tabIconColor = ContextCompat.getColor(this, R.color.tab_icon_selected_color);
            tabLayout.getTabAt(0).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
        }

        // The tag cache check is skipped entirely when the preference says data is loaded locally.
        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            checkFor24HoursTags();
        }

        // Selecting a tab swaps the content and tints its icon; unselecting restores the normal
        // tint, so exactly one icon carries the selected color.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                selectItemFromList(tab.getPosition());
                int tabIconColor = ContextCompat.getColor(MainActivity.this, R.color.tab_icon_selected_color);
                tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(MainActivity.this, R.color.tab_icon_color);
                tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // requesting permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made if any one of the three permissions is missing, and it asks for
            // all three together.
            if ((ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        812);
            }
        }
    }

    /**
     * Creates one tab per icon, each starting with the unselected tint.
     */
    private void setupTabIcons() {
        for (int k = 0; k < tabIcons.length; k++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(k).setIcon(tabIcons[k]);

            int tabIconColor = ContextCompat.getColor(this, R.color.tab_icon_color);
            tabLayout.getTabAt(k).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Fetches tags when none are cached. Otherwise it fetches only if more than 24 whole hours
     * passed since the last save and the device is online. Any exception while reading or parsing
     * the saved time also leads to a fetch.
     */
    public void checkFor24HoursTags() {
        try {
            String apiCallTime = Utils.retrivePreferencesValues(this, Constants.DISCOVER_TAGS);
            if (apiCallTime != null && !apiCallTime.isEmpty()) {
                String lastDateString = prefs.getString(Constants.DISCOVER_TAGS_LAST_SAVED);
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy, HH:mm");
                String currentDateTimeString = dateFormat.format(Calendar.getInstance().getTime());
                // Both times go through the same formatting and parsing, so seconds are dropped
                // and the difference counts whole minutes.
                long diff = Utils.stringToDate(currentDateTimeString).getTime() - Utils.stringToDate(lastDateString).getTime();
                // Integer division truncates: 25 hours gives 25 and triggers a refresh, while 24
                // hours 59 minutes gives 24 and does not.
                int diffHours = (int) (diff / (60 * 60 * 1000)); // in  hours

                if (diffHours > 24) {
                    if (Utils.isInternetConnected(this)) {
                        // The cached response is cleared before the new request, so a failed
                        // request leaves the cache empty and the next check fetches again.
                        Utils.setSharedPreferences(this, Constants.DISCOVER_TAGS, "");
                        gettingTags();
                    }
                }
            } else
                gettingTags();

        } catch (Exception e) {
            e.printStackTrace();
            gettingTags();
        }
    }

    /**
     * On success the raw JSON is stored as the cached tags, together with the current time in the
     * same format that checkFor24HoursTags parses. Errors are ignored, leaving the preferences as
     * they were.
     */
    private void gettingTags() {
        VolleyRequestHandler.getRequest(this, Constants.SERVER_BASE_URL + "tags", new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(String response) {

                Gson gson = new GsonBuilder().serializeNulls().create();
                Log.v("Response", response);
                Utils.setSharedPreferences(MainActivity.this, Constants.DISCOVER_TAGS, response);
                prefs.setString(Constants.DISCOVER_TAGS_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
                List<TouristicModel> allTouristicPoints = Arrays.asList(gson.fromJson(response, TouristicModel[].class));
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Replaces whatever fragment occupies the container with the given one.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_place, fragment);
        fragmentTransaction.commit();
    }

    public void setFragmentBackStack(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_place, fragment);
        fragmentTransaction.commit();
    }

    public void selectTab(int position) {
        tabLayout.getTabAt(position).select();
    }

    /**
     * Positions other than 0 to 3 change nothing.
     */
    private void selectItemFromList(int position) {
        switch (position) {
            case 0:
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                setFragment(new HomeFragment());
                break;
            case 1:
                navItemIndex = 1;
                CURRENT_TAG = TAG_FAVOURITE;
                setFragmentBackStack(new DiscoverFragment());
                break;
            // The map tab opens a separate activity with id "0" and switches the tab bar to
            // settings; that selection runs the tab listener, which shows the settings fragment
            // behind the map.
            case 2:
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                selectTab(3);

                Intent mapViewIntent = new Intent(this, CategorizedDetailMapViewActivity.class);
                mapViewIntent.putExtra("id", "0");
                startActivity(mapViewIntent);
                break;
            case 3:
                navItemIndex = 3;
                CURRENT_TAG = TAG_MORE;
                setFragmentBackStack(new SettingsFragment());
                break;
        }
    }

    /**
     * Back from any tab other than home returns to the home tab instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        int pos = tabLayout.getSelectedTabPosition();
        if (pos != 0) {
            tabLayout.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When a language change is flagged, the flag is reset first so this runs once, then the
        // settings tab is selected, shown and tinted.
        if (Constants.isLangaugeChange) {
            Constants.isLangaugeChange = false;

            CURRENT_TAG = TAG_MORE;
            navItemIndex = 3;
            tabLayout.getTabAt(3).select();
            selectItemFromList(3);

            int tabIconColor = ContextCompat.getColor(this, R.color.tab_icon_selected_color);
            tabLayout.getTabAt(3).getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
