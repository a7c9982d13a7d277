/*
 * Robolectric tests drive the listing map screen and the tile map activity against the local test
 * server, which starts once per class; each test begins signed in and with fine location granted.
 * Tests launch activities through TestSupport and feed simulated GPS fixes with moveTo. They then
 * inspect what is on screen by drawing views onto recording Canvas subclasses: drawnMarkers
 * collects the anchor points of the bitmaps the map view draws, and tilesDrawn and drawnTiles
 * count tile bitmaps. The fragment's GoogleMap supplies the camera state and a projection that
 * turns places into screen points for taps and marker checks. Some tests seed the cached listing
 * maps in preferences with cacheListing, so the screen loads a chosen map without asking the
 * server.
 */
package com.obnovan.lagosyvolcaneschile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.CategorizedDetailMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.TileMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.DetailsActivity;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.qozix.tileview.TileView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen of a listing (Google map with places, tile maps) and the tile map activity. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    // places of listing 10's map (its box: north -39.23, south -39.61, east -71.97, west -72.27)
    private static final LatLng VOLCANO = new LatLng(-39.42, -72.05);
    /**
     * All four points lie inside the box above, and listing 10's map is expected to draw exactly
     * these four as markers.
     */
    private static final LatLng[] PLACES = {VOLCANO, new LatLng(-39.28, -72.22), new LatLng(-39.56, -72.02), new LatLng(-39.53, -72.16)};
    /**
     * Application context shared by intents, preferences and the files folder that the tile tests
     * inspect.
     */
    private final Context context = TestSupport.context();

    /**
     * Runs once before any test in the class, so every request the screens make reaches the local
     * server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        // Signing in before each test gives the content requests a token.
        TestSupport.signIn();
        // Granting fine location up front lets the locate-me and position features run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void mapTabListsTheListingMapsAndOpensTheChosenOne() throws Exception {
        Activity main = TestSupport.launch(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tbLayout)).getTabAt(2).select();
        Activity map = TestSupport.follow(main);
        RecyclerView list = map.findViewById(R.id.rvCategoryList);
        // Polled because the list of listing maps fills only after its request returns; two rows
        // are expected.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("[Map, Illustrated map]", TestSupport.visibleTexts(list).toString());
        // The first stored map for listing "_0" is a "mapbox" one, which is why the Google map
        // frame is expected to be visible without any row being tapped.
        assertTrue(Utils.retrivePreferencesValues(context, Constants.LISTING_MAP + "_0").contains("mapbox"));
        // the first map, a "mapbox" one, opens at once
        assertEquals(View.VISIBLE, map.findViewById(R.id.frameMapView).getVisibility());
        // Six markers fall within this map's view once its places load.
        TestSupport.waitFor(() -> drawnMarkers(map).size() == 6);
        // Closing hides the list frame; the list button then shows it again and hides itself.
        map.findViewById(R.id.ivClose).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.frameListMap).getVisibility());
        map.findViewById(R.id.ivListMap).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.frameListMap).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.ivListMap).getVisibility());
        // The second row is the tile map: choosing it hides the Google map frame, and tiles are
        // polled because they appear only after loading.
        list.getChildAt(1).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.frameMapView).getVisibility());
        TestSupport.waitFor(() -> tilesDrawn(map) > 0);
    }

    @Test
    public void destinationMapShowsItsPlacesWithAPopup() throws Exception {
        // DetailsActivity receives the listing id, name, tags and list URL as extras; its map
        // button then opens the map screen.
        Activity details = TestSupport.launch(DetailsActivity.class, new Intent(context, DetailsActivity.class)
                .putExtra("id", "10").putExtra("name", "Villarrica Lake").putExtra("tags", new String[]{"1"})
                .putExtra("list", "http://localhost:8443/api/v1/list/10.json"));
        details.findViewById(R.id.ivMap).performClick();
        Activity map = TestSupport.follow(details);
        // This fix is reused later as the start point of the directions request.
        moveTo(-39.3, -72.1);
        TestSupport.waitFor(() -> drawnMarkers(map).size() == 4);
        // only the places inside the box, all in view once the camera is fitted to them
        for (LatLng place : PLACES) assertTrue(drawnMarkers(map).contains(screen(map, place)));

        // Tapping the volcano's projected point opens the popup and swaps that one marker to the
        // orange icon, which the icon-filtered count detects by the centre pixel colour.
        tap(map, screen(map, VOLCANO));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Villarrica Volcano", ((TextView) popup.getContentView().findViewById(R.id.txtTitlePlaces)).getText().toString());
        assertEquals(1, drawnMarkers(map, R.drawable.ic_marker_orange).size());

        // A down event on the lower part of the popup opens the place's details screen, whose
        // texts are polled until the server content arrives.
        touch(popup.getContentView().findViewById(R.id.llBottom));
        Activity place = TestSupport.follow(map);
        assertEquals(PoisDetailsActivity.class, place.getClass());
        TestSupport.waitFor(() -> TestSupport.visibleTexts(place.getWindow().getDecorView()).toString().contains("Guided ascents"));
        // The upper part starts a directions intent aimed at the Google Maps app package, with the
        // current fix as start and the tapped place as destination.
        touch(popup.getContentView().findViewById(R.id.llTop));
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=-39.3,-72.1&daddr=-39.42,-72.05", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());

        // A tap at (5, 5), away from every marker, closes the popup and restores the normal icons.
        tap(map, new Point(5, 5));
        assertFalse(popup.isShowing());
        assertEquals(0, drawnMarkers(map, R.drawable.ic_marker_orange).size());
    }

    @Test
    public void zoomOutHidesThePlacesAndASecondTapShowsThem() {
        Activity map = openMap("10");
        TestSupport.waitFor(() -> drawnMarkers(map).size() == 4);
        // The zoom-out button toggles: the first press clears the places and sets zoom 0, and the
        // second brings the places back and zooms in past 5.
        map.findViewById(R.id.ivZoomOut).performClick();
        assertEquals(0, drawnMarkers(map).size());
        assertEquals(0f, googleMap(map).getCameraPosition().zoom, 0);
        map.findViewById(R.id.ivZoomOut).performClick();
        TestSupport.waitFor(() -> drawnMarkers(map).size() == 4);
        assertTrue(googleMap(map).getCameraPosition().zoom > 5);
    }

    /** Inside the map's box widened by 0.1 degrees the position shows, outside the alert. */
    @Test
    public void locateMeShowsThePositionOnlyInsideTheMapBounds() {
        Activity map = openMap("10");
        TestSupport.waitFor(() -> drawnMarkers(map).size() == 4);
        // The box's north edge is -39.23, so with the 0.1-degree margin the limit is -39.13; this
        // fix at -39.15 is inside the limit and -39.05 is outside it.
        moveTo(-39.15, -72.1);
        map.findViewById(R.id.ivLocateMe).performClick();
        // Inside the limit the camera centres on the fix at zoom 17, where only one marker lies
        // within the view.
        assertEquals(new LatLng(-39.15, -72.1), googleMap(map).getCameraPosition().target);
        assertEquals(17f, googleMap(map).getCameraPosition().zoom, 0);
        assertEquals(1, drawnMarkers(map).size());
        moveTo(-39.05, -72.1);
        map.findViewById(R.id.ivLocateMe).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.you_are_out_of_bounds),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** A token the server does not know fails the places and the listing-maps requests: the progress dialog goes. */
    @Test
    public void failedRequestsDismissTheProgressDialog() {
        Activity map = openMap("10");
        TestSupport.waitFor(() -> drawnMarkers(map).size() == 4);
        // The server rejects this token, so the places request from the second zoom-out press
        // fails.
        new Prefs(context).setString(Constants.TOKEN, "stale");
        map.findViewById(R.id.ivZoomOut).performClick();
        map.findViewById(R.id.ivZoomOut).performClick();
        // Waits until the progress dialog opened for the failed request is dismissed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Opening listing 11 requests its maps with the same rejected token, and that dialog must
        // close too.
        openMap("11");
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheBundledTileMapIsUnpackedAndDrawn() {
        // Offline with local loading set, only the bundled tile map is listed.
        TestSupport.goOffline();
        new Prefs(context).setBoolean(Constants.IS_LOAD_FROM_LOCAL, true);
        Activity map = openMap("10");
        assertEquals("[Illustrated map]", TestSupport.visibleTexts(map.findViewById(R.id.rvCategoryList)).toString());
        // The bundled zip is unpacked under files/tiles/lagos and drawn with no waiting.
        assertTrue(new File(context.getFilesDir(), "tiles/lagos/lagos_8x_1_0.jpg").isFile());
        assertTrue(tilesDrawn(map) > 0);
    }

    /** Downloaded from BASE_URL_DOWNLOAD_TILEMAP + prefix, unpacked, the zip removed; reused on the next visit. */
    @Test
    public void onlineTheTileMapIsDownloadedOnceAndUnpacked() {
        // Online, choosing the tile map of listing 11 downloads lagos.zip, unpacks it into
        // files/lagos and deletes the zip.
        Activity first = openMap("11");
        TestSupport.waitFor(() -> ((RecyclerView) first.findViewById(R.id.rvCategoryList)).getChildCount() == 2);
        ((RecyclerView) first.findViewById(R.id.rvCategoryList)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> tilesDrawn(first) > 0);
        assertTrue(new File(context.getFilesDir(), "lagos/lagos_8x_1_0.jpg").isFile());
        assertFalse(new File(context.getFilesDir(), "lagos.zip").exists());

        // On the second visit the tiles already on disk are drawn with no waiting.
        Activity second = openMap("11");
        ((RecyclerView) second.findViewById(R.id.rvCategoryList)).getChildAt(1).performClick();
        assertTrue(tilesDrawn(second) > 0);
    }

    /** A listing's maps are kept a day per listing id; an older copy is fetched again. */
    @Test
    public void listingMapsAreCachedForADayPerListing() {
        // Listing 12's copy is fresh, so its cached title shows. Listing 20's copy is 26 hours
        // old, past a day, so it is fetched again and the server's titles replace it. Listing 21
        // has no copy and is fetched.
        cacheListing("12", "Cached map", "lagos", 0);
        cacheListing("20", "Old map", "lagos", 26);
        assertEquals("[Cached map]", TestSupport.visibleTexts(openMap("12").findViewById(R.id.rvCategoryList)).toString());
        Activity refreshed = openMap("20");
        TestSupport.waitFor(() -> TestSupport.visibleTexts(refreshed.findViewById(R.id.rvCategoryList)).toString().equals("[Map, Illustrated map]"));
        Activity other = openMap("21");
        TestSupport.waitFor(() -> TestSupport.visibleTexts(other.findViewById(R.id.rvCategoryList)).toString().equals("[Map, Illustrated map]"));
    }

    @Test
    public void aTilePrefixLeavingTheFilesFolderIsRefused() {
        // The prefix "../outside" would resolve beside the files folder. The screen adds no tile
        // view, writes no outside.zip there and shows no dialog.
        cacheListing("12", "Outside", "../outside", 0);
        Activity map = openMap("12");
        TestSupport.idle();
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.frameTileMapView)).getChildCount());
        assertFalse(new File(context.getFilesDir().getParentFile(), "outside.zip").exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Started with its extras, it unpacks assets/maps/<folder>.zip once and draws those tiles. */
    @Test
    public void tileMapViewActivityUnpacksItsTilesOnceAndShowsThem() {
        // The folder is files/tiles/, and imageno points at tiles/tiles inside it, with a 512 by
        // 256 size.
        String folder = context.getFilesDir() + "/tiles/";
        Intent intent = new Intent(context, TileMapViewActivity.class).putExtra("folder", "tiles")
                .putExtra("imageno", folder + "tiles/tiles").putExtra("size", new int[]{512, 256});
        TileMapViewActivity first = TestSupport.launch(TileMapViewActivity.class, intent);
        assertTrue(drawnTiles(first.getTileView()) > 0);
        // After one tile is deleted, a relaunch neither brings it back nor draws any tile.
        assertTrue(new File(folder + "tiles/tiles_4x_0_0.jpg").delete());
        TileMapViewActivity second = TestSupport.launch(TileMapViewActivity.class, intent);
        assertFalse(new File(folder + "tiles/tiles_4x_0_0.jpg").exists());
        assertEquals(0, drawnTiles(second.getTileView()));
    }

    // --- helpers ---

    private CategorizedDetailMapViewActivity openMap(String id) {
        // Only the id extra is passed; the screen loads everything else by that id.
        return TestSupport.launch(CategorizedDetailMapViewActivity.class,
                new Intent(context, CategorizedDetailMapViewActivity.class).putExtra("id", id));
    }

    /** A listing's maps as loadMapData stores them, hoursOld hours ago: one tile map. */
    private void cacheListing(String id, String title, String prefix, int hoursOld) {
        // Stores the JSON of a single 64 by 32 tile map with one English title under the listing's
        // key.
        Utils.setSharedPreferences(context, Constants.LISTING_MAP + "_" + id, "{\"maps\":[{\"type\":\"tilemap\",\"prefix\":\"" + prefix
                + "\",\"width\":64,\"height\":32,\"titles\":[{\"language\":\"en\",\"title\":\"" + title + "\"}]}]}");
        // The save time is hoursOld hours back, computed in long milliseconds; 26 hours gives
        // 93,600,000 ms. It is written in the same format the screen reads back.
        new Prefs(context).setString(Constants.LIST_MAP_DETAILS_LAST_SAVED + "_" + id,
                Utils.getDate(System.currentTimeMillis() - hoursOld * 3600000L, "d MMM yyyy, HH:mm"));
    }

    private static void moveTo(double latitude, double longitude) {
        // A GPS fix stamped with the current time is pushed through the shadow location manager,
        // then the main looper is idled so location listeners run.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) TestSupport.context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestSupport.idle();
    }

    private static GoogleMap googleMap(Activity activity) {
        // The GoogleMap is stored in a one-element array by the getMapAsync callback. The method
        // returns whatever the callback has stored by the time getMapAsync returns, and null if it
        // has not run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static Point screen(Activity activity, LatLng place) {
        // The result is a pixel point in the map view's coordinates, the same space that tap and
        // drawnMarkers use.
        return googleMap(activity).getProjection().toScreenLocation(place);
    }

    private static View mapView(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    private static void tap(Activity activity, Point point) {
        // Sends a lone ACTION_UP at the point, with no preceding down, and then idles so click
        // handlers run.
        mapView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
        TestSupport.idle();
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1, 1) in the view's own coordinates, with no up event and no
        // idling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The points of the markers the map view draws inside its bounds (with the given icon, if any). */
    private static List<Point> drawnMarkers(Activity activity, int... icon) {
        View view = mapView(activity);
        // Colour 0 means no filter; otherwise the filter is the centre pixel of the decoded icon
        // resource.
        int colour = icon.length == 0 ? 0 : centre(BitmapFactory.decodeResource(view.getResources(), icon[0]));
        List<Point> points = new ArrayList<>();
        // Only the drawBitmap(bitmap, left, top, paint) overload is recorded.
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // The anchor is the bottom centre of the bitmap: a 40 by 60 bitmap drawn at (100,
                // 200) gives (120, 260).
                Point point = new Point(Math.round(left + bitmap.getWidth() / 2f), Math.round(top + bitmap.getHeight()));
                // Points on the view's edges count as inside.
                if ((colour == 0 || centre(bitmap) == colour) && point.x >= 0 && point.y >= 0
                        && point.x <= view.getWidth() && point.y <= view.getHeight()) points.add(point);
            }
        });
        return points;
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves pick the centre pixel, so for a 5-pixel width x is 2.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The tiles the tile map of the screen draws, 0 when it has none. */
    private static int tilesDrawn(Activity activity) {
        ViewGroup frame = activity.findViewById(R.id.frameTileMapView);
        // The TileView is the frame's first child; an empty frame means no tile map was added.
        return frame.getChildCount() == 0 ? 0 : drawnTiles((TileView) frame.getChildAt(0));
    }

    private static int drawnTiles(View tileView) {
        int[] count = {0};
        // Counts each call to the drawBitmap overload that takes source and destination
        // rectangles.
        tileView.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }
}
