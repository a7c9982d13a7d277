/*
 * Robolectric tests that drive the destination details, content list, place details, location map
 * and full-screen photo screens against a local HTTP server, started once per class. Before each
 * test, setUp signs in and marks a category as chosen. offline() cuts the network and also sets
 * the app's load-from-local flag. Helpers build the intents the app's own screens send, wait for
 * rows to appear, seed cached JSON with a chosen age, and read texts, visibility and icon
 * resources. Each test launches a screen, acts on it, and checks what the screen shows, what it
 * stores in Prefs, or which screen it starts next.
 */
package com.obnovan.lagosyvolcaneschile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.appbar.AppBarLayout;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.CategorizedDetailMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.ContentList.ContentListActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.DetailsActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.adapter.DetailList;
import com.obnovan.lagosyvolcaneschile.views.FullScreenImageView.FullScreenImageViewActivity;
import com.obnovan.lagosyvolcaneschile.views.MapView.MapViewPoiLocationActivity;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Destination details, content lists and places, with the content server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPlacesTest {
    /**
     * Every URL extra built below starts from this base, for example API + "list/10.json".
     */
    private static final String API = "http://localhost:8443/api/v1/";
    private Prefs prefs;

    /**
     * Runs once before the first setUp of the class, so every test shares one server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        prefs = new Prefs(TestSupport.context());
        TestSupport.signIn();
        prefs.setBoolean(Constants.IS_SELECT_CATEGORY, true);
        TestSupport.idle();
    }

    /**
     * Must run before the screen under test is launched, as every test that calls it does. It
     * covers both the network and the stored IS_LOAD_FROM_LOCAL flag.
     */
    private void offline() {
        TestSupport.goOffline();
        prefs.setBoolean(Constants.IS_LOAD_FROM_LOCAL, true);
    }

    /** The extras a Home card (with isFromThemticRoutes: a route card) sends. */
    private static Intent destination(String id, String name) {
        // The list extra is API + "list/" + id + ".json", so id 10 gives API + "list/10.json".
        // tags holds one entry, "1".
        return new Intent(TestSupport.context(), DetailsActivity.class).putExtra("id", id).putExtra("name", name)
                .putExtra("image", API + "image/lake.png").putExtra("tags", new String[]{"1"}).putExtra("list", API + "list/" + id + ".json");
    }

    /** The extras a DetailList row of a place sends. */
    private static Intent place(String id, String title) {
        // contentData is a small JSON string holding the id; id 101 gives {"item_id":"101"}. The
        // favourite test finds this exact string stored under _poi_detail_101.
        return new Intent(TestSupport.context(), PoisDetailsActivity.class).putExtra("id", id).putExtra("title", title)
                .putExtra("url", API + "poi/" + id).putExtra("image", API + "image/volcano.png").putExtra("contentData", "{\"item_id\":\"" + id + "\"}");
    }

    private static Intent list(String id) {
        return new Intent(TestSupport.context(), ContentListActivity.class).putExtra("id", id).putExtra("title", "T").putExtra("url", API + "list/" + id + ".json");
    }

    /**
     * Waits until exactly count children are laid out, so a caller must pass the number of rows
     * its data yields. Asserting any earlier could catch a half-filled list.
     */
    private static RecyclerView rows(Activity activity, int id, final int count) {
        final RecyclerView rows = activity.findViewById(id);
        TestSupport.waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    /**
     * Collects texts from the whole window, so the screen's title comes first in the expected
     * lists, ahead of the row texts.
     */
    private static List<String> screen(Activity activity) {
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Returns null when the click started nothing. Several tests assert exactly that.
     */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares class name and id as one string, so a failure shows both at once.
     */
    private static void assertOpens(Class<?> screen, String id, Intent intent) {
        assertEquals(screen.getName() + " " + id, intent.getComponent().getClassName() + " " + intent.getStringExtra("id"));
    }

    /**
     * getCreatedFromResId gives the drawable resource the ImageView was last set from. This lets
     * icon swaps such as the heart or mic be compared with R.drawable ids.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A swipe: DOWN, two MOVEs, UP. */
    private static void swipe(Activity activity, float... y) {
        // Sends four events 10 ms apart at x = 50, with y taken from y[0] to y[3], so y needs at
        // least four values. For example, 500, 300, 100, 100 drags the finger up the screen.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 50, y[i], 0));
        // Advances the main looper one second, so scroll and header animations settle before the
        // caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A cached copy stamped the given hours ago (under dateKey, or inside the JSON as DATE). */
    private void cache(String name, String dateKey, String json, int hoursAgo) {
        // hoursAgo * 3600000L turns hours into milliseconds in long arithmetic; 26 hours is
        // 93,600,000 ms. The date format keeps minutes only.
        String date = Utils.getDate(System.currentTimeMillis() - hoursAgo * 3600000L, "d MMM yyyy, HH:mm");
        // With dateKey null, the age lives only in the JSON, where DATE is replaced. The place
        // cache uses this through its lastSavedTime field.
        if (dateKey != null) prefs.setString(dateKey, date);
        Utils.setSharedPreferences(TestSupport.context(), name, json.replace("DATE", date));
    }

    /** The 4:3 photo of the data set, not the square placeholder bg_avtar_place. */
    private static boolean isPhoto(ImageView view) {
        // Before loading finishes, the view may hold a drawable that is not a bitmap; that counts
        // as not yet a photo.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Checks for a 4:3 shape without division. An 800x600 bitmap gives 2400 == 2400, while a
        // square 100x100 gives 300 vs 400.
        return bitmap.getWidth() * 3 == bitmap.getHeight() * 4;
    }

    private static PoisDetailsActivity openPlace(Intent intent) {
        final PoisDetailsActivity poi = TestSupport.launch(PoisDetailsActivity.class, intent);
        // The place counts as loaded once its content area has any child.
        TestSupport.waitFor(() -> ((ViewGroup) poi.findViewById(R.id.lvContentDetails)).getChildCount() > 0);
        return poi;
    }

    private static String text(Activity poi) {
        // Returns only the first visible text of the content area, which is the first paragraph.
        return TestSupport.visibleTexts(poi.findViewById(R.id.lvContentDetails)).get(0);
    }

    @Test
    public void homeItemOpensDestinationDetailsOnline() throws Exception {
        Activity main = TestSupport.launch(MainActivity.class, null);
        // The first of three home cards opens destination 10, whose cache key below ends in _10.
        rows(main, R.id.rvHome, 3).getChildAt(0).performClick();
        DetailsActivity details = (DetailsActivity) TestSupport.follow(main);
        RecyclerView rows = rows(details, R.id.rvDetailList, 3);
        assertEquals(Arrays.asList("Villarrica Lake", "Villarrica Volcano", "Villarrica Lake beach", "Hot springs and lakes"), screen(details));
        // This destination's tag row holds two chips.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.tag)).getChildCount());
        // The fetched list is saved under a key that carries the destination id.
        assertTrue(Utils.retrivePreferencesValues(details, Constants.HOME_DETAIL_LIST + "_10").contains("Villarrica Volcano"));

        // Dragging up shows the collapsed header title; dragging down hides it again.
        swipe(details, 500, 300, 100, 100); // up
        assertEquals(View.VISIBLE, shown(details, R.id.tvHeaderTitle));
        swipe(details, 100, 300, 500, 500); // down
        assertEquals(View.GONE, shown(details, R.id.tvHeaderTitle));

        // The map icon opens the map for destination 10.
        assertOpens(CategorizedDetailMapViewActivity.class, "10", click(details, details.findViewById(R.id.ivMap)));
        // Row 2 is a list item, so it opens ContentListActivity for id 30. Row 0 is a place and
        // opens place 101.
        assertOpens(ContentListActivity.class, "30", click(details, rows.getChildAt(2)));
        assertOpens(PoisDetailsActivity.class, "101", click(details, rows.getChildAt(0)));
        details.findViewById(R.id.ivBack).performClick();
        // The back icon finishes the activity rather than starting another one.
        assertTrue(details.isFinishing());
    }

    @Test
    public void routeDetailsOfflineReadTheBundledListWithoutTags() {
        offline();
        // With the route extra set and the app offline, the list is read locally, no tag row is
        // shown, and nothing is saved under HOME_DETAIL_LIST_20.
        DetailsActivity route = TestSupport.launch(DetailsActivity.class, destination("20", "Volcano route").putExtra("isFromThemticRoutes", true));
        rows(route, R.id.rvDetailList, 3);
        assertEquals(Arrays.asList("Volcano route", "Villarrica Volcano", "Osorno Volcano", "Hot springs and lakes"), screen(route));
        assertEquals(View.GONE, shown(route, R.id.tag));
        assertEquals("", Utils.retrivePreferencesValues(route, Constants.HOME_DETAIL_LIST + "_20"));
        // Tapping the down arrow moves the page so the header title shows once the one-second idle
        // has passed.
        route.findViewById(R.id.ivDownArrow).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, shown(route, R.id.tvHeaderTitle));
    }

    @Test
    public void untaggedRowBoundToATaggedRowsHolderOpensNothing() {
        // ID and TAGS are placeholders. Row 9 gets tags ["1"] and row 8 gets none, so the two rows
        // differ only in their tags.
        String row = "{\"id\":\"ID\",\"item_id\":\"ID\",\"type\":\"poi\",TAGS\"titles\":[{\"language\":\"en\",\"title\":\"T\"}],\"images\":[{\"image\":\"x\"}]}";
        // The cache is one hour old, so the screen shows these two rows without fetching.
        cache(Constants.HOME_DETAIL_LIST + "_10", Constants.HOME_DETAIL_LIST_LAST_SAVED + "_10",
                "{\"data\":[" + row.replace("ID", "9").replace("TAGS", "\"tags\":[\"1\"],") + "," + row.replace("ID", "8").replace("TAGS", "") + "]}", 1);
        DetailsActivity details = TestSupport.launch(DetailsActivity.class, destination("10", "Villarrica Lake"));
        RecyclerView rows = rows(details, R.id.rvDetailList, 2);
        ((DetailList) rows.getAdapter()).onBindViewHolder((DetailList.ViewHolder) rows.getChildViewHolder(rows.getChildAt(0)), 1); // recycled
        assertEquals(0, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.tag)).getChildCount());
        assertNull(click(details, rows.getChildAt(0)));
    }

    @Test
    public void listsAreCachedPerItemFor24Hours() {
        String one = "{\"data\":[{\"id\":\"9\",\"type\":\"poi\",\"tags\":[],\"titles\":[{\"language\":\"en\",\"title\":\"Cached\"}],\"images\":[{\"image\":\"x\"}]}]}";
        // The 23-hour copy is still within 24 hours and is used as is. The 26-hour copy of list 30
        // is past the limit.
        cache(Constants.HOME_DETAIL_LIST + "_10", Constants.HOME_DETAIL_LIST_LAST_SAVED + "_10", one, 23);
        cache(Constants.CONTENT_DETAIL_LIST + "_30", Constants.CONTENT_DETAIL_LIST_LAST_SAVED + "_30", one, 26);
        DetailsActivity fresh = TestSupport.launch(DetailsActivity.class, destination("10", "Villarrica Lake"));
        // The destination shows the single cached row, not the server's three.
        assertEquals("Cached", TestSupport.visibleTexts(rows(fresh, R.id.rvDetailList, 1)).get(0));
        // another destination has its own cache
        rows(TestSupport.launch(DetailsActivity.class, destination("11", "Ranco Lake")), R.id.rvDetailList, 3);
        // a stale copy is fetched again and re-stamped
        Activity stale = TestSupport.launch(ContentListActivity.class, list("30"));
        assertEquals("Coñaripe hot springs", TestSupport.visibleTexts(rows(stale, R.id.rvContentList, 2)).get(0));
        // After the refetch, the save stamp equals the current time at minute precision.
        assertEquals(Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"), prefs.getString(Constants.CONTENT_DETAIL_LIST_LAST_SAVED + "_30"));
    }

    @Test
    public void contentListShowsItsRowsOrTheEmptyMessage() throws Exception {
        DetailsActivity details = TestSupport.launch(DetailsActivity.class, destination("10", "Villarrica Lake"));
        // Row 2 of destination 10 opens list 30.
        rows(details, R.id.rvDetailList, 3).getChildAt(2).performClick();
        Activity list = TestSupport.follow(details);
        RecyclerView rows = rows(list, R.id.rvContentList, 2);
        // Shows the list title followed by its two rows, and the fetched list is saved under _30.
        assertEquals(Arrays.asList("Hot springs and lakes", "Coñaripe hot springs", "Calafquén Lake"), screen(list));
        assertTrue(Utils.retrivePreferencesValues(list, Constants.CONTENT_DETAIL_LIST + "_30").contains("Coñaripe"));
        // The first row opens place 103.
        assertEquals("103", click(list, rows.getChildAt(0)).getStringExtra("id"));
        list.findViewById(R.id.ivBack).performClick();
        assertTrue(list.isFinishing());

        // a failed refresh shows the empty message
        cache(Constants.CONTENT_DETAIL_LIST + "_99", Constants.CONTENT_DETAIL_LIST_LAST_SAVED + "_99", "{\"data\":[]}", 26);
        // List 99's 26-hour-old copy makes the screen request it again. The test then waits for
        // the empty message to appear.
        Activity failed = TestSupport.launch(ContentListActivity.class, list("99"));
        TestSupport.waitFor(() -> shown(failed, R.id.tvEmptyView) == View.VISIBLE);

        offline();
        // Offline, with list 99 saved as empty, the empty message shows and the list itself is
        // hidden.
        Activity empty = TestSupport.launch(ContentListActivity.class, list("99"));
        assertEquals(View.VISIBLE, shown(empty, R.id.tvEmptyView));
        assertEquals(View.GONE, shown(empty, R.id.rvContentList));
    }

    @Test
    public void placeShowsItsTextImagesAndHeaderColourOffline() {
        offline();
        PoisDetailsActivity poi = openPlace(place("102", "Villarrica Lake beach"));
        ViewGroup content = poi.findViewById(R.id.lvContentDetails);
        assertEquals(5, content.getChildCount()); // three paragraphs, images 1 and 2 inline
        // The second paragraph keeps its trailing newline.
        assertEquals("Water sports\n", TestSupport.visibleTexts(content.getChildAt(1)).get(0));
        assertTrue(content.getChildAt(2) instanceof ImageView && content.getChildAt(4) instanceof ImageView);
        assertEquals(View.VISIBLE, shown(poi, R.id.ivLocation));
        assertEquals(View.VISIBLE, shown(poi, R.id.ivMap));
        final ImageView header = poi.findViewById(R.id.ivHeaderDetailImage);
        // Waits until the 4:3 photo replaces the placeholder, because the status bar colour is
        // taken from the loaded bitmap.
        TestSupport.waitFor(() -> isPhoto(header));
        ((AppBarLayout) poi.findViewById(R.id.app_bar_layout)).setExpanded(false, false);
        // Idling after collapsing the app bar lets the menu header switch to visible.
        TestSupport.idle();
        assertEquals(View.VISIBLE, shown(poi, R.id.lvMenuHeader));
        // The status bar colour must equal getColorFromImage applied to the header bitmap.
        assertEquals(PoisDetailsActivity.getColorFromImage(((BitmapDrawable) header.getDrawable()).getBitmap()), poi.getWindow().getStatusBarColor());
    }

    @Test
    public void placeOnlineIsCachedPerLanguageFor24Hours() {
        String cached = "{\"title\":\"Ranco Lake\",\"text\":\"Cached text\",\"images\":[],\"lastSavedTime\":\"DATE\"}";
        // The place cache key carries both id and language (_105_en). Its age is stored inside the
        // JSON as lastSavedTime, which is why dateKey is null.
        cache(Constants.POI_DETAIL_LIST + "_105_en", null, cached, 23);
        PoisDetailsActivity fresh = openPlace(place("105", "Ranco Lake"));
        assertEquals("Cached text\n", text(fresh));
        // When served from a fresh cache, the loader ends hidden.
        assertEquals(View.GONE, shown(fresh, R.id.tvLoader));
        // Re-seeding at 26 hours makes the next open fetch the server text and save it over the
        // cache.
        cache(Constants.POI_DETAIL_LIST + "_105_en", null, cached, 26);
        PoisDetailsActivity poi = openPlace(place("105", "Ranco Lake"));
        assertTrue(text(poi).startsWith("One of the largest lakes"));
        assertTrue(Utils.retrivePreferencesJsonValues(poi, Constants.POI_DETAIL_LIST + "_105_en").contains("One of the largest lakes"));
    }

    @Test
    public void placeWithoutTheLanguageFallsBackToEnglishAndHidesMapIcons() {
        // With Spanish selected, place 107 shows a Spanish title but English text. That text is
        // still saved under the _es key.
        prefs.setString(Constants.SELECTED_LANGUAGE, "es");
        DetailsActivity details = TestSupport.launch(DetailsActivity.class, destination("11", "Lago Ranco"));
        PoisDetailsActivity poi = openPlace(click(details, rows(details, R.id.rvDetailList, 3).getChildAt(2)));
        assertEquals("Termas de Liquiñe", screen(poi).get(0));
        assertTrue(text(poi).startsWith("Small thermal pools"));
        assertTrue(Utils.retrivePreferencesJsonValues(poi, Constants.POI_DETAIL_LIST + "_107_es").contains("Small thermal pools"));
        // Both the location icon and the toolbar map icon stay hidden for this place.
        assertEquals(View.GONE, shown(poi, R.id.ivLocation));
        assertEquals(View.GONE, shown(poi, R.id.ivMapToolbar));

        offline();
        // Offline, the same place is read locally with the same text, and its map icon is hidden
        // too.
        PoisDetailsActivity local = openPlace(place("107", "Termas de Liquiñe"));
        assertTrue(text(local).startsWith("Small thermal pools"));
        assertEquals(View.GONE, shown(local, R.id.ivMap));
    }

    @Test
    public void placeWhoseRequestFailsHidesTheLoaderAndIgnoresTaps() {
        // The invalid token is what makes the place request fail here.
        prefs.setString(Constants.TOKEN, "stale");
        PoisDetailsActivity poi = TestSupport.launch(PoisDetailsActivity.class, place("101", "Villarrica Volcano"));
        TestSupport.waitFor(() -> shown(poi, R.id.tvLoader) == View.GONE);
        // Once the request has failed, taps on the image, location, share and mic icons start no
        // activity.
        for (int id : new int[]{R.id.ivImage, R.id.ivLocation, R.id.ivShare, R.id.ivMic}) poi.findViewById(id).performClick();
        assertNull(shadowOf(poi).getNextStartedActivity());
    }

    @Test
    public void placeIsFavouritedReadAloudAndShared() {
        // The first tap on the heart stores the place's contentData in the favourites under
        // _poi_detail_101.
        openPlace(place("101", "Villarrica Volcano")).findViewById(R.id.ivFavourite).performClick();
        // The escaped quotes show that contentData is kept as a JSON string value inside the
        // favourites JSON.
        assertTrue(prefs.getString(Constants.HOME_FAVOURITE).contains("\"_poi_detail_101\":\"{\\\"item_id\\\":\\\"101\\\"}\""));
        PoisDetailsActivity poi = openPlace(place("101", "Villarrica Volcano"));
        // Reopening the place shows the red heart. A second tap removes the entry and restores the
        // white heart.
        assertEquals(R.drawable.lagos_heart_red, icon(poi, R.id.ivFavourite));
        poi.findViewById(R.id.ivFavourite).performClick();
        assertFalse(prefs.getString(Constants.HOME_FAVOURITE).contains("_poi_detail_101"));
        assertEquals(R.drawable.lagos_heart_white, icon(poi, R.id.ivFavourite));

        poi.findViewById(R.id.ivMic).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not report initialisation by itself, so the test calls onInit
        // with SUCCESS directly.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the title, then a blank line ("\n \n"), then the place text.
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Villarrica Volcano\n \nOne of the most active"));
        assertEquals(R.drawable.ic_mic_off_white, icon(poi, R.id.ivMic));
        // A second tap stops speech, shuts the engine down and restores the mic-on icon.
        poi.findViewById(R.id.ivMic).performClick();
        TestSupport.idle();
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(R.drawable.ic_mic_on_white, icon(poi, R.id.ivMic));
        poi.findViewById(R.id.ivMic).performClick(); // an engine that fails to start is released
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reporting ERROR should leave no progress dialog showing and should shut the engine down.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        TestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(R.drawable.ic_mic_on_white, icon(poi, R.id.ivMic));

        // The storage permission is granted so the share action can write the image file it
        // attaches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The started intent is a chooser, and the actual SEND intent sits in its EXTRA_INTENT.
        Intent send = click(poi, poi.findViewById(R.id.ivShare)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Villarrica Volcano\n \nOne of the most active"));
        // The attached stream must point to a file that is not empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void placeLocationMapAndDirections() throws Exception {
        PoisDetailsActivity poi = openPlace(place("102", "Villarrica Lake beach"));
        // The intent sent by the location icon is launched directly as the map screen.
        FragmentActivity map = (FragmentActivity) TestSupport.launch(MapViewPoiLocationActivity.class, click(poi, poi.findViewById(R.id.ivLocation)));
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // Reflection reads the private locationMarker field, because the marker is reachable no
        // other way.
        Field field = MapViewPoiLocationActivity.class.getDeclaredField("locationMarker");
        field.setAccessible(true);
        Marker marker = (Marker) field.get(map);
        // Takes LatLng.toString(), which has the form "lat/lng: (a,b)", and strips the prefix so
        // that title and coordinates read as one string.
        assertEquals("Villarrica Lake beach (-39.28,-72.22)", marker.getTitle() + " " + marker.getPosition().toString().replace("lat/lng: ", ""));
        assertTrue(marker.isInfoWindowShown());
        // The map opens at zoom 17. Each locate-me tap switches between 4 and 17.
        assertEquals(17f, googleMap[0].getCameraPosition().zoom, 0);
        map.findViewById(R.id.ivLocateMe).performClick();
        assertEquals(4f, googleMap[0].getCameraPosition().zoom, 0);
        map.findViewById(R.id.ivLocateMe).performClick();
        assertEquals(17f, googleMap[0].getCameraPosition().zoom, 0);
        map.findViewById(R.id.ivBack).performClick();
        assertTrue(map.isFinishing());
        // Launched without extras, the map has no marker, and a touch on it must not throw.
        FragmentActivity bare = (FragmentActivity) TestSupport.launch(MapViewPoiLocationActivity.class, null); // no marker
        bare.getSupportFragmentManager().findFragmentById(R.id.map).getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // Location permission, an enabled GPS provider and a simulated fix let the map icon build
        // directions from the current position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = TestSupport.context().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-39.8);
        here.setLongitude(-73.2);
        shadowOf(locations).simulateLocation(here);
        Intent directions = click(poi, poi.findViewById(R.id.ivMap));
        // saddr is the simulated fix and daddr is the place, and the intent is aimed at the Google
        // Maps app package.
        assertEquals("http://maps.google.com/maps?saddr=-39.8,-73.2&daddr=-39.28,-72.22", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        // Destroying the place screen must remove every location listener it registered.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(poi);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placePhotosOpenFullScreenWithZoom() {
        offline();
        PoisDetailsActivity poi = openPlace(place("103", "Coñaripe hot springs"));
        Activity photos = TestSupport.launch(FullScreenImageViewActivity.class, click(poi, poi.findViewById(R.id.ivImage)));
        ViewPager pager = photos.findViewById(R.id.viewPager);
        // Place 103 has three photos, and the title is the only visible text.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Coñaripe hot springs"), screen(photos));
        final ImageView image = pager.getChildAt(0).findViewById(R.id.ivImage);
        TestSupport.waitFor(() -> isPhoto(image));
        // Index 0 of the matrix values is the x scale, which is compared before and after.
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // i % 2 alternates between 0 (ACTION_DOWN) and 1 (ACTION_UP), 100 ms apart at the same
        // point, which produces two taps.
        for (int i = 0; i < 4; i++) image.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, i % 2, 50, 50, 0)); // DOWN UP DOWN UP
        image.getImageMatrix().getValues(after);
        // After the double tap, the x scale is 2.5 times its former value, within 0.001.
        assertEquals(2.5f * before[0], after[0], 1e-3); // a double tap zooms in
        // The back row finishes the photo screen.
        photos.findViewById(R.id.rlBack).performClick();
        assertTrue(photos.isFinishing());
    }
}
