/*
 * Robolectric tests cover MainActivity's four-tab bar, the back key, the daily refresh of the tag
 * catalogue, and the Home grid with its cache, offline menu, favourite heart and tap-through to
 * details. The test server is started once per class. Each test signs in again and builds a fresh
 * Prefs. Helpers read the tab layout, the fragment in frag_place, a tab icon's tint, the grid once
 * it has rows, and whether an ImageView shows a given drawable. Save times are checked with
 * assertRecent against the "d MMM yyyy, HH:mm" form the app writes.
 */
package com.obnovan.lagosyvolcaneschile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obnovan.lagosyvolcaneschile.app.App;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.CategorizedDetailMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.DetailsActivity;
import com.obnovan.lagosyvolcaneschile.views.HomeAct.HomeFragment;
import com.obnovan.lagosyvolcaneschile.views.Settings.SettingsFragment;
import com.obnovan.lagosyvolcaneschile.views.discover.DiscoverFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs of MainActivity, the tag catalogue and the Home grid. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    /**
     * Twenty-six hours before class load (93,600,000 ms), in the stored date form, so any save
     * time set to it lies outside the one-day window.
     */
    private static final String STALE = Utils.getDate(System.currentTimeMillis() - 26 * 3600 * 1000L, "d MMM yyyy, HH:mm");
    /**
     * A one-item menu titled "Cached Lake", so a grid row with that title can only come from the
     * cache.
     */
    private static final String CACHED = "{\"data\":[{\"id\":\"99\",\"list\":\"x\",\"tags\":[],\"titles\":[{\"language\":\"en\",\"title\":\"Cached Lake\"}]}]}";
    private Prefs prefs;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        prefs = new Prefs(TestSupport.context());
        TestSupport.signIn();
    }

    private static void assertRecent(String savedTime) {
        // Parses the stored time and requires it to lie within two minutes (120,000 ms) of now.
        // The saved string is the failure message.
        assertTrue(savedTime, System.currentTimeMillis() - Utils.stringToDate(savedTime).getTime() < 120000);
    }

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tbLayout);
    }

    private static Fragment shown(MainActivity main) {
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_place);
    }

    /**
     * A tab counts as tinted when its icon's color filter equals an SRC_IN PorterDuffColorFilter
     * of the resolved color.
     */
    private static boolean tinted(MainActivity main, int tab, int color) {
        int value = ContextCompat.getColor(main, color);
        return new PorterDuffColorFilter(value, PorterDuff.Mode.SRC_IN).equals(tabs(main).getTabAt(tab).getIcon().getColorFilter());
    }

    private static RecyclerView grid(MainActivity main) {
        // Waits until the grid exists and has laid out at least one row.
        TestSupport.waitFor(() -> main.findViewById(R.id.rvHome) != null && ((RecyclerView) main.findViewById(R.id.rvHome)).getChildCount() > 0);
        return main.findViewById(R.id.rvHome);
    }

    private static boolean shows(View row, int view, int drawable) {
        ImageView image = row.findViewById(view);
        // Drawables loaded from the same resource share a ConstantState, so identity of that state
        // tells which resource is shown.
        return image.getDrawable() != null
                && image.getDrawable().getConstantState() == row.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void tabsShowIconsTintTheChosenOneAndSwapFragments() {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        assertEquals(4, tabs(main).getTabCount());
        // Home is the fragment shown first, with only tab 0 in the selected tint.
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(tinted(main, 0, R.color.tab_icon_selected_color));
        for (int tab = 1; tab < 4; tab++) assertTrue(tinted(main, tab, R.color.tab_icon_color));

        main.selectTab(1);
        assertTrue(shown(main) instanceof DiscoverFragment);
        assertTrue(tinted(main, 1, R.color.tab_icon_selected_color));
        assertTrue(tinted(main, 0, R.color.tab_icon_color));

        main.selectTab(3);
        assertTrue(shown(main) instanceof SettingsFragment);
        main.selectTab(0);
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(tinted(main, 3, R.color.tab_icon_color));
    }

    @Test
    public void mapTabOpensTheMapScreenWithSettingsBehind() {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        // The map tab starts the map screen with id "0", and the tab bar moves to tab 3 with
        // Settings behind it.
        main.selectTab(2);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorizedDetailMapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("0", map.getStringExtra("id"));
        assertEquals(3, tabs(main).getSelectedTabPosition());
        assertTrue(shown(main) instanceof SettingsFragment);
    }

    @Test
    public void backGoesHomeFirstThenLeaves() {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        main.selectTab(3);
        // Back from any other tab returns to Home without finishing. Only a back pressed on Home
        // finishes the activity.
        main.onBackPressed();
        assertEquals(0, tabs(main).getSelectedTabPosition());
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tagCatalogueIsFetchedWhenMissingOrOlderThanADay() {
        final MainActivity main = TestSupport.launch(MainActivity.class, null);
        // Waits until the catalogue is stored and names the first tag icon, then checks its save
        // time is fresh.
        TestSupport.waitFor(() -> Utils.retrivePreferencesValues(main, Constants.DISCOVER_TAGS).contains("tagicon/1"));
        assertRecent(prefs.getString(Constants.DISCOVER_TAGS_LAST_SAVED));

        // An empty catalogue with a stale save time, and a new launch, must fetch it again.
        Utils.setSharedPreferences(main, Constants.DISCOVER_TAGS, "[]");
        prefs.setString(Constants.DISCOVER_TAGS_LAST_SAVED, STALE);
        TestSupport.launch(MainActivity.class, null);
        TestSupport.waitFor(() -> Utils.retrivePreferencesValues(main, Constants.DISCOVER_TAGS).contains("tagicon/1"));
        assertRecent(prefs.getString(Constants.DISCOVER_TAGS_LAST_SAVED));
    }

    @Test
    public void homeShowsTheServerMenuInTheAppLanguageAndCachesIt() {
        // With Spanish chosen, the grid shows the Spanish titles in server order.
        prefs.setString(Constants.SELECTED_LANGUAGE, "es");
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        final RecyclerView grid = grid(main);
        assertEquals(Arrays.asList("Lago Villarrica", "Lago Ranco", "Volcán Osorno"),
                TestSupport.visibleTexts(grid));
        // Waits until the row image is no longer the placeholder, then checks each row's category
        // icon.
        TestSupport.waitFor(() -> !shows(grid.getChildAt(0), R.id.ivImage, R.drawable.bg_avtar_place));
        assertTrue(shows(grid.getChildAt(0), R.id.ivCatImage, R.drawable.group_7));
        assertTrue(shows(grid.getChildAt(2), R.id.ivCatImage, R.drawable.group_9));
        // The server menu is cached together with a fresh save time.
        assertTrue(Utils.retrivePreferencesValues(main, Constants.HOME_LIST).contains("Lago Ranco"));
        assertRecent(prefs.getString(Constants.HOME_LIST_LAST_SAVED));
    }

    @Test
    public void homeUsesItsCacheForADayWithoutARequest() throws Exception {
        // A fresh empty tag catalogue and a fresh cached menu, both timestamped now, so neither
        // should cause a request.
        Utils.setSharedPreferences(TestSupport.context(), Constants.DISCOVER_TAGS, "[]");
        prefs.setString(Constants.DISCOVER_TAGS_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
        Utils.setSharedPreferences(TestSupport.context(), Constants.HOME_LIST, CACHED);
        prefs.setString(Constants.HOME_LIST_LAST_SAVED, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        assertEquals(Arrays.asList("Cached Lake"), TestSupport.visibleTexts(grid(main)));
        // App creates its request queue lazily in a private field, so a null queue is taken as
        // proof that no request was made.
        Field queue = App.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        assertNull("no request made", queue.get(App.getInstance()));

        // Once the menu save time is stale, the next launch fetches the server menu, which
        // replaces the cached row.
        prefs.setString(Constants.HOME_LIST_LAST_SAVED, STALE);
        final MainActivity next = TestSupport.launch(MainActivity.class, null);
        final RecyclerView grid = next.findViewById(R.id.rvHome);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(grid).contains("Ranco Lake"));
        assertFalse(TestSupport.visibleTexts(grid).contains("Cached Lake"));
        assertRecent(prefs.getString(Constants.HOME_LIST_LAST_SAVED));
    }

    @Test
    public void aFailedMenuRequestTakesThePleaseWaitDialogAway() {
        // A token the server will not accept makes the menu request fail. The test passes only
        // once the latest dialog is no longer showing.
        prefs.setString(Constants.TOKEN, "stale");
        TestSupport.launch(MainActivity.class, null);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeOfflineShowsTheBundledMenu() {
        TestSupport.goOffline();
        // With the local-load flag set, the grid shows the bundled English menu, and nothing is
        // written to the menu cache.
        prefs.setBoolean(Constants.IS_LOAD_FROM_LOCAL, true);
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        final RecyclerView grid = grid(main);
        assertEquals(Arrays.asList("Villarrica Lake", "Ranco Lake", "Osorno Volcano"), TestSupport.visibleTexts(grid));
        TestSupport.waitFor(() -> !shows(grid.getChildAt(1), R.id.ivImage, R.drawable.bg_avtar_place));
        assertEquals("", Utils.retrivePreferencesValues(main, Constants.HOME_LIST));
    }

    @Test
    public void heartTogglesAFavouriteThatStaysAndDiscoverSees() {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        // The heart on the first row stores Villarrica Lake as a favourite.
        grid(main).getChildAt(0).findViewById(R.id.ivLike).performClick();
        assertTrue(prefs.getString(Constants.HOME_FAVOURITE).contains("Villarrica Lake"));

        // A new launch shows the red heart on the favourite and the white heart on the other row,
        // and Discover's favourites pager lists it.
        MainActivity again = TestSupport.launch(MainActivity.class, null);
        View row = grid(again).getChildAt(0);
        assertTrue(shows(row, R.id.ivLike, R.drawable.lagos_heart_red));
        assertTrue(shows(grid(again).getChildAt(1), R.id.ivLike, R.drawable.lagos_heart_white));
        again.selectTab(1);
        TestSupport.idle();
        View favourites = again.findViewById(R.id.viewPagerYourFavourites);
        assertTrue(TestSupport.visibleTexts(favourites).contains("Villarrica Lake"));

        again.selectTab(0);
        row = grid(again).getChildAt(0);
        // A second tap toggles the heart back to white and removes the place from the stored
        // favourites.
        row.findViewById(R.id.ivLike).performClick();
        assertTrue(shows(row, R.id.ivLike, R.drawable.lagos_heart_white));
        assertFalse(prefs.getString(Constants.HOME_FAVOURITE).contains("Villarrica Lake"));
    }

    @Test
    public void tapOpensTheDestinationsDetails() {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        // Tapping the whole row opens DetailsActivity with id, name, image, tag ids and list URL
        // all taken from the first menu item.
        grid(main).getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10", details.getStringExtra("id"));
        assertEquals("Villarrica Lake", details.getStringExtra("name"));
        assertTrue(details.getStringExtra("image").endsWith("/image/lake.png"));
        assertArrayEquals(new String[]{"1", "2"}, details.getStringArrayExtra("tags"));
        assertEquals("http://localhost:8443/api/v1/list/10.json", details.getStringExtra("list"));
    }
}
