/*
 * Robolectric tests drive the Discover tab of MainActivity against the local test server and check
 * its four sections: thematic routes, tourist sights, near you and your favourites. Each test
 * signs in first. It then launches MainActivity through main(), which waits for the Home grid and
 * the tag catalogue, taps tab 1 through discover(), and waits with pager() until a section's
 * adapter holds the expected page count. Cards are found by their visible title with card() and
 * find(). icons() reads back what Glide was asked to load into each tag icon. Cached JSON and save
 * times are written to Prefs and shared preferences before launch, to steer a section between its
 * cache and the server.
 */
package com.obnovan.lagosyvolcaneschile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.SingleRequest;
import com.google.gson.Gson;
import com.obnovan.lagosyvolcaneschile.model.DetailListModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.ContentList.ContentListActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.DetailsActivity;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.obnovan.lagosyvolcaneschile.views.SplashAct.SplashAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab (tab 1 of MainActivity) with its four sections, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Prefs is built over this same context, so values the tests seed or read go through the same
     * stored keys the screens use.
     */
    private final Context context = TestSupport.context();
    private final Prefs prefs = new Prefs(context);
    /**
     * The sign-in token of the current test, needed for the signed preference post in the tourist
     * sights test.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test begins with a started server and a fresh sign-in.
        TestSupport.startServer();
        token = TestSupport.signIn();
        TestSupport.idle();
    }

    @Test
    public void thematicRoutesShowWithTagIconsAndOpenTheRouteDetails() throws Exception {
        MainActivity main = main();
        View discover = discover(main);
        // Thematic routes are expected to fill exactly two pages.
        ViewPager routes = pager(discover, R.id.viewPagerThematicRoutes, 2);
        FrameLayout card = card(routes, "Volcano route");
        assertEquals("http://localhost:8443/api/v1/image/tagicon/1.png", icons(card, R.id.linTags));
        // The stored answer also holds "Lakes route", not only the card looked at, so the whole
        // routes response is cached.
        assertTrue(Utils.retrivePreferencesValues(context, Constants.DISCOVER_ROUTE).contains("Lakes route"));

        // A tap on the whole card opens DetailsActivity with the route id 20 and the
        // thematic-routes flag set to true.
        card.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20", details.getStringExtra("id"));
        assertTrue(details.getBooleanExtra("isFromThemticRoutes", false));
    }

    @Test
    public void thematicRoutesAreTakenFromTheCacheFor24Hours() throws Exception {
        // The bundled menu asset with one title renamed, so a card titled "Cached route" can only
        // have come from the cache.
        String cached = Utils.getJsonFileFromAssets(context, "api/v1/menu/1.json").replace("Volcano route", "Cached route");
        Utils.setSharedPreferences(context, Constants.DISCOVER_ROUTE, cached);
        // One hour ago (3,600,000 ms), in the same "d MMM yyyy, HH:mm" form the app stores, which
        // is inside the 24-hour window, so the cache must be used.
        prefs.setString(Constants.DISCOVER_ROUTE_LAST_SAVED, Utils.getDate(System.currentTimeMillis() - 3600000L, "d MMM yyyy, HH:mm"));
        MainActivity main = main();
        card(pager(discover(main), R.id.viewPagerThematicRoutes, 2), "Cached route");

        // 26 hours ago (26 × 3,600,000 = 93,600,000 ms) is past the 24-hour window. The long
        // literal keeps the product from overflowing int.
        prefs.setString(Constants.DISCOVER_ROUTE_LAST_SAVED, Utils.getDate(System.currentTimeMillis() - 26 * 3600000L, "d MMM yyyy, HH:mm"));
        // Leaving for Home and letting discover() reselect tab 1 makes Discover load its sections
        // again with the aged timestamp.
        main.selectTab(0);
        card(pager(discover(main), R.id.viewPagerThematicRoutes, 2), "Volcano route");
        // The server answer has replaced the cached copy in storage, not only on screen.
        assertFalse(Utils.retrivePreferencesValues(context, Constants.DISCOVER_ROUTE).contains("Cached route"));
    }

    @Test
    public void routesShowWhileTheTagCatalogueIsFetchedAgain() {
        MainActivity main = main();
        // As MainActivity.checkFor24HoursTags leaves it until a new catalogue comes.
        Utils.setSharedPreferences(context, Constants.DISCOVER_TAGS, "");
        card(pager(discover(main), R.id.viewPagerThematicRoutes, 2), "Volcano route");
    }

    /**
     * The "please wait" dialog is the latest one shown; the test passes only once it is no longer
     * showing.
     */
    @Test
    public void failedRoutesAndSightsTakeThePleaseWaitDialogAway() {
        MainActivity main = main();
        // A token the server will not accept makes the route and sight requests fail after the
        // activity has loaded.
        prefs.setString(Constants.TOKEN, "stale");
        discover(main);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void touristSightsOfTheUsersTastesOpenAListOrAPlace() throws Exception {
        // Stores two "like" preferences, values 1 and 3, for the signed-in user before Discover
        // asks for sights.
        TestSupport.signedPost("user/preference?token=" + token, "[{\"key\":\"like\",\"value\":\"1\"},{\"key\":\"like\",\"value\":\"3\"}]");
        MainActivity main = main();
        View discover = discover(main);
        ViewPager sights = pager(discover, R.id.viewPagerTouristSights, 1);
        // Ranco Lake must not appear among the sights; the section is expected to hold one page.
        assertFalse(TestSupport.visibleTexts(sights).contains("Ranco Lake"));
        FrameLayout volcano = card(sights, "Villarrica Volcano");
        FrameLayout springs = card(sights, "Hot springs and lakes");
        // Tag icons are read from different containers per card layout: R.id.tag for the
        // single-place card and R.id.tags1 for the list card.
        assertEquals("http://localhost:8443/api/v1/image/tagicon/1.png", icons(volcano, R.id.tag));
        assertEquals("http://localhost:8443/api/v1/image/tagicon/2.png http://localhost:8443/api/v1/image/tagicon/3.png", icons(springs, R.id.tags1));

        // The first child of the card takes the tap. A card for one place opens
        // PoisDetailsActivity with id 101, and the other card opens ContentListActivity with its
        // list URL.
        volcano.getChildAt(0).performClick();
        Intent place = shadowOf(main).getNextStartedActivity();
        assertEquals(PoisDetailsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("101", place.getStringExtra("id"));
        springs.getChildAt(0).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("http://localhost:8443/api/v1/list/30.json", list.getStringExtra("url"));
    }

    @Test
    public void nearYouWaitsForAFixThenShowsTheNearestPlaces() throws Exception {
        // Location is allowed and on but has no fix yet, so Near you shows its empty panel.
        LocationManager locations = locationOn();
        MainActivity main = main();
        View discover = discover(main);
        assertEquals(View.VISIBLE, discover.findViewById(R.id.linEmptyNearBy).getVisibility());
        // The settings link in the empty panel opens the system location source settings.
        discover.findViewById(R.id.tvSettings).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // After the fix the empty panel is hidden, and the stored near-me answer contains Osorno
        // Volcano.
        ViewPager near = nearYou(discover, locations);
        assertEquals(View.GONE, discover.findViewById(R.id.linEmptyNearBy).getVisibility());
        assertTrue(Utils.retrivePreferencesValues(context, Constants.DISCOVER_NEAR_ME).contains("Osorno Volcano"));
        card(near, "Ranco Lake");
        card(near, "Osorno Volcano").getChildAt(0).performClick();
        Intent place = shadowOf(main).getNextStartedActivity();
        assertEquals(PoisDetailsActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("106", place.getStringExtra("id"));
    }

    @Test
    public void leavingDiscoverStopsLocationUpdatesAndDropsTheLateNearByAnswer() {
        LocationManager locations = locationOn();
        MainActivity main = main();
        discover(main);
        // A fix arrives and the user leaves for Home before the near-by answer comes back.
        shadowOf(locations).simulateLocation(fix());
        main.selectTab(0);
        // The save time being set shows the answer still arrived and was stored. The check after
        // it shows that no location listener is left registered once the tab is left.
        TestSupport.waitFor(() -> !Utils.isStringNull(prefs.getString(Constants.DISCOVER_NEAR_ME_LAST_SAVED)));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFavouriteWithoutImagesOpensItsPlace() {
        MainActivity main = main();
        // A favourite is stored as a JSON map from a "_poi_detail_" key to a JSON string. This one
        // has an id and a title but no images.
        prefs.setString(Constants.HOME_FAVOURITE, new Gson().toJson(Collections.singletonMap("_poi_detail_99",
                "{\"id\":\"99\",\"titles\":[{\"language\":\"en\",\"title\":\"Imageless Lake\"}]}")));
        // The first child of the favourite card takes the tap, and the started activity carries id
        // 99.
        card(pager(discover(main), R.id.viewPagerYourFavourites, 1), "Imageless Lake").getChildAt(0).performClick();
        assertEquals("99", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void favouritesFromHomeAndPlacesShowOpenAndUnfavourite() throws Exception {
        LocationManager locations = locationOn();
        MainActivity main = main();
        // First favourite: the heart on the Villarrica Lake row of the Home grid.
        card(main.findViewById(R.id.rvHome), "Villarrica Lake").findViewById(R.id.ivLike).performClick();
        // A place of Villarrica Lake's list favourited on its screen, opened as DetailList opens it.
        DetailListModel.Data row = new Gson().fromJson(Utils.getJsonFileFromAssets(context, "api/v1/list/10.json"), DetailListModel.class).getData().get(0);
        Intent open = new Intent(context, PoisDetailsActivity.class).putExtra("id", row.getItem_id())
                .putExtra("url", row.getUrl()).putExtra("title", "Villarrica Volcano").putExtra("contentData", new Gson().toJson(row));
        // Second favourite: the heart on that place's own screen.
        TestSupport.launch(PoisDetailsActivity.class, open).findViewById(R.id.ivFavourite).performClick();
        // A place favourited after opening it from Near you.
        card(nearYou(discover(main), locations), "Osorno Volcano").getChildAt(0).performClick();
        Intent near = shadowOf(main).getNextStartedActivity();
        // Third favourite: the exact intent the Near you card started is launched, then its heart
        // is tapped.
        TestSupport.launch(PoisDetailsActivity.class, near).findViewById(R.id.ivFavourite).performClick();

        main.selectTab(0);
        View discover = discover(main);
        // Three favourites are expected to fit on two pages.
        ViewPager favourites = pager(discover, R.id.viewPagerYourFavourites, 2);
        // Drops the intents started earlier in this test, so the next read is the one this tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        card(favourites, "Osorno Volcano").getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PoisDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("106", opened.getStringExtra("id"));
        // The favourite keeps the URL it was opened with from Near you, and opens with it again.
        assertEquals(near.getStringExtra("url"), opened.getStringExtra("url"));
        // The card's own heart (ivLike1) removes the favourite, and the pager shrinks to one page.
        card(favourites, "Osorno Volcano").findViewById(R.id.ivLike1).performClick();
        favourites = pager(discover, R.id.viewPagerYourFavourites, 1);
        assertFalse(TestSupport.visibleTexts(favourites).contains("Osorno Volcano"));
        // The favourite added from Home starts no activity when its card is tapped, while the
        // place favourited on its screen opens with id 101.
        card(favourites, "Villarrica Lake").getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        card(favourites, "Villarrica Volcano").getChildAt(0).performClick();
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        // Removing the last two favourites shows the empty panel and leaves an empty JSON map in
        // storage.
        card(favourites, "Villarrica Lake").findViewById(R.id.ivLike1).performClick();
        favourites = pager(discover, R.id.viewPagerYourFavourites, 1);
        assertFalse(TestSupport.visibleTexts(favourites).contains("Villarrica Lake"));
        card(favourites, "Villarrica Volcano").findViewById(R.id.ivLike1).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, discover.findViewById(R.id.linEmptyFavourites).getVisibility());
        assertEquals("{}", prefs.getString(Constants.HOME_FAVOURITE));
    }

    @Test
    public void offlineShowsBundledRoutesAndFavouritesAndHidesSightsAndNearYou() throws Exception {
        // Offline, with sign-in and category choice already marked done, so the splash screen goes
        // straight on to MainActivity.
        TestSupport.goOffline();
        prefs.setBoolean(Constants.IS_LOGIN, true);
        prefs.setBoolean(Constants.IS_SELECT_CATEGORY, true);
        Activity splash = TestSupport.launch(SplashAct.class, null);
        // Lets three seconds of main-looper time pass so the splash screen's delayed move can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = (MainActivity) TestSupport.follow(splash);
        card(main.findViewById(R.id.rvHome), "Ranco Lake").findViewById(R.id.ivLike).performClick();

        View discover = discover(main);
        ViewPager routes = pager(discover, R.id.viewPagerThematicRoutes, 2);
        // Offline tag icons come from the bundled assets as file URLs instead of the server.
        assertEquals("file:///android_asset/api/v1/image/tagicon/2.png", icons(card(routes, "Lakes route"), R.id.linTags));
        // Tourist sights and Near you are hidden whole, while routes and the Home favourite still
        // show.
        assertEquals(View.GONE, discover.findViewById(R.id.llTouristicSights).getVisibility());
        assertEquals(View.GONE, discover.findViewById(R.id.llNearYou).getVisibility());
        card(pager(discover, R.id.viewPagerYourFavourites, 1), "Ranco Lake");
    }

    /** MainActivity as Splash opens it, once Home has loaded and the tag catalogue is stored. */
    private MainActivity main() {
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        // Ready means the grid has rows and either the bundled menu is in use (offline, no
        // catalogue fetch) or the tag catalogue has been stored.
        TestSupport.waitFor(() -> main.findViewById(R.id.rvHome) != null && ((ViewGroup) main.findViewById(R.id.rvHome)).getChildCount() > 0
                && (prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL) || !Utils.retrivePreferencesValues(context, Constants.DISCOVER_TAGS).isEmpty()));
        return main;
    }

    /** A tap on the Discover tab; answers the fragment's view. */
    private static View discover(MainActivity main) {
        // Idling after the tab change lets the fragment transaction and its first loads run before
        // the view is read.
        main.selectTab(1);
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_place).getView();
    }

    /** The pager once its adapter holds the given number of pages and has laid them out. */
    private static ViewPager pager(View discover, int id, int pages) {
        ViewPager pager = discover.findViewById(id);
        // Waits for the pager to be visible with an adapter of exactly the given page count and at
        // least one laid-out page. A wrong count keeps the wait going.
        TestSupport.waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null
                && pager.getAdapter().getCount() == pages && pager.getChildCount() > 0);
        return pager;
    }

    /** What Glide was asked to load into each tag icon of a card, in the shown order. */
    private static String icons(View card, int id) throws Exception {
        ViewGroup tags = card.findViewById(id);
        // Glide's SingleRequest keeps what was passed to load() in a private field named "model",
        // so reflection reads it.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        StringBuilder loaded = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Glide keeps each view's request as a view tag under this id. The model of that
            // request is appended, separated by single spaces and in child order.
            Object request = tags.getChildAt(i).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            loaded.append(i == 0 ? "" : " ").append(model.get(request));
        }
        return loaded.toString();
    }

    /** The card (FrameLayout) that shows the given title; fails when none does. */
    private static FrameLayout card(View root, String title) {
        View view = find(root, title);
        // The message lists every visible text under the root, so a missing title shows what was
        // on screen instead.
        assertTrue("no card " + title + " in " + TestSupport.visibleTexts(root), view != null);
        while (!(view instanceof FrameLayout)) view = (View) view.getParent();
        return (FrameLayout) view;
    }

    private static View find(View view, String text) {
        // A depth-first search that skips any view that is not visible, along with its subtree.
        // Hidden pages or sections never match, and the first visible exact match in child order
        // wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Location allowed and switched on, with no fix yet. */
    private LocationManager locationOn() {
        // Both fine and coarse location are granted on the shadow application, so permission
        // checks in the app pass.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location in general and the GPS provider are both switched on; a fix only comes when a
        // test simulates one.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** The Near you pager once a fix between Ranco Lake and Osorno Volcano has come. */
    private static ViewPager nearYou(View discover, LocationManager locations) {
        shadowOf(locations).simulateLocation(fix());
        // Near you is expected to fill three pages once the fix has arrived.
        return pager(discover, R.id.viewPagerNearBy, 3);
    }

    private static Location fix() {
        // A fixed GPS reading at latitude -41.0 and longitude -72.5.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-41.0);
        fix.setLongitude(-72.5);
        return fix;
    }
}
