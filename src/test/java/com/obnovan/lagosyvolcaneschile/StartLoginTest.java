/*
 * Robolectric tests of start-up and sign-in, run against the local test server, with all state
 * kept in Prefs on the application context. Tests set flags such as IS_LOGIN and
 * IS_SELECT_CATEGORY before launching and then read the destination with started, which takes the
 * next intent from the shadow queue. Sign-in is simulated by clicking a row, taking the for-result
 * intent it started and delivering a chosen result through the shadow. The JSON constants stand in
 * for the profile and account that each provider returns. Splash routing depends on the main
 * looper's clock, advanced with idleFor, while pager and token checks poll in real time.
 */
package com.obnovan.lagosyvolcaneschile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.ChoosePreAct;
import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;
import com.obnovan.lagosyvolcaneschile.views.SplashAct.SplashAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, the login intro, the token, sign-in with Facebook and Google, and log out. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Facebook profile JSON delivered as the result extra; the test for a profile without email
     * removes its email field with a literal string replace, so that text must stay exactly as
     * written here.
     */
    private static final String PROFILE = "{\"id\":\"7\",\"name\":\"Ana Soto\",\"email\":\"ana@example.org\",\"first_name\":\"Ana\",\"last_name\":\"Soto\"}";
    /**
     * Google account JSON delivered under GoogleSignIn.EXTRA_ACCOUNT.
     */
    private static final String ACCOUNT = "{\"id\":\"8\",\"email\":\"ana@example.org\",\"displayName\":\"Ana Soto\",\"givenName\":\"Ana\",\"familyName\":\"Soto\"}";

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static Prefs prefs() {
        return new Prefs(TestSupport.context());
    }

    private static String started(Activity from) {
        // Reading the next started intent also removes it from the queue, so each call sees the
        // following start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The splash after its 3 s, and the screen it asked for. */
    private static String splashRoute() {
        Activity splash = TestSupport.launch(SplashAct.class, null);
        // Moves the looper clock 3 s ahead so the splash's delayed routing runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the last one has been dismissed; otherwise its message
        // text.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The login screen once its API token has come. */
    private static LoginAct loginWithToken() {
        LoginAct login = TestSupport.launch(LoginAct.class, null);
        TestSupport.waitFor(() -> !prefs().getString(Constants.TOKEN).isEmpty());
        return login;
    }

    /** Taps the view, then answers the sign-in screen it started with the result given. */
    private static void signIn(LoginAct login, int viewId, int requestCode, int resultCode, Intent result) {
        login.findViewById(viewId).performClick();
        TestSupport.idle();
        // The result is delivered with the same intent, after the request code is checked.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(login).receiveResult(request.intent, resultCode, result);
        TestSupport.idle();
    }

    @Test
    public void splashRoutesBySignInAndTastes() {
        // Routing with neither flag set goes to login, after sign-in to tastes, and after tastes
        // as well to the main screen.
        assertEquals(LoginAct.class.getName(), splashRoute());
        prefs().setBoolean(Constants.IS_LOGIN, true);
        assertEquals(ChoosePreAct.class.getName(), splashRoute());
        prefs().setBoolean(Constants.IS_SELECT_CATEGORY, true);
        assertEquals(MainActivity.class.getName(), splashRoute());
    }

    @Test
    public void splashAppliesSavedOrDeviceLanguageAndRecordsOfflineMode() {
        Locale device = Locale.getDefault();
        try {
            // A French device gets "es" and Spanish strings, and an English one gets "en".
            Locale.setDefault(Locale.FRENCH);
            TestSupport.launch(SplashAct.class, null);
            assertEquals("es", prefs().getString(Constants.SELECTED_LANGUAGE));
            assertEquals("Iniciar sesión", TestSupport.context().getResources().getString(R.string.login));
            assertFalse(prefs().getBoolean(Constants.IS_LOAD_FROM_LOCAL));

            Locale.setDefault(Locale.ENGLISH);
            TestSupport.launch(SplashAct.class, null);
            assertEquals("en", prefs().getString(Constants.SELECTED_LANGUAGE));

            // With a language chosen earlier, the saved "es" wins over the device locale; offline,
            // the splash also sets IS_LOAD_FROM_LOCAL.
            prefs().setBoolean(Constants.IS_SELECT_LANGUAGE, true);
            prefs().setString(Constants.SELECTED_LANGUAGE, "es");
            TestSupport.goOffline();
            TestSupport.launch(SplashAct.class, null);
            assertEquals("Cerrar sesión", TestSupport.context().getResources().getString(R.string.logout));
            assertTrue(prefs().getBoolean(Constants.IS_LOAD_FROM_LOCAL));
        } finally {
            // Restores the device locale so other tests keep theirs.
            Locale.setDefault(device);
        }
    }

    @Test
    public void loginIntroShowsFivePagesWithDotsAdvancesAndFetchesToken() {
        LoginAct login = loginWithToken();
        String date = prefs().getString(Constants.TOKEN_LAST_DATE);
        // Only the first ten characters of the stored time are compared, so the hour and minute
        // may differ.
        assertEquals(Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm").substring(0, 10), date.substring(0, 10));
        ViewPager pager = login.findViewById(R.id.view_pager);
        LinearLayout dots = login.findViewById(R.id.llDots);
        // Five pages and five dots, with the first dot coloured by index 0 of the active colour
        // array.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertTrue(TestSupport.visibleTexts(pager).contains(login.getString(R.string.login_title_1)));
        int[] active = login.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(active[0], ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        // The pager advances by itself, and the second dot takes the next active colour.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(active[1], ((TextView) dots.getChildAt(1)).getCurrentTextColor());
    }

    /** Runs the main looper until the pager shows the page, or for at most the given time. */
    private static void idleUntilPage(ViewPager pager, int page, long ms) throws InterruptedException {
        // Polls every 10 ms of real time, idling the main looper each round, until the page shows
        // or the deadline passes.
        for (long end = System.currentTimeMillis() + ms; pager.getCurrentItem() != page && System.currentTimeMillis() < end; Thread.sleep(10)) {
            TestSupport.idle();
        }
    }

    @Test
    public void loginIntroSlidesEveryTickAndStopsOnceDestroyed() throws Exception {
        ActivityController<LoginAct> controller = Robolectric.buildActivity(LoginAct.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        idleUntilPage(pager, 2, 5000); // ticks at 0.5 s and 2.7 s
        assertEquals(2, pager.getCurrentItem());
        // After destroy, the pager stays on page 2 for 4 s, so the ticking has stopped.
        controller.destroy();
        idleUntilPage(pager, 3, 4000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tokenIsFetchedAgainOnlyAfter24Hours() throws Exception {
        long hour = 3600 * 1000L;
        prefs().setString(Constants.TOKEN, "old");
        // A token saved 25 hours ago is replaced; the wait ends when the stored value is neither
        // "old" nor empty.
        prefs().setString(Constants.TOKEN_LAST_DATE, Utils.getDate(System.currentTimeMillis() - 25 * hour, "d MMM yyyy, HH:mm"));
        TestSupport.launch(LoginAct.class, null);
        TestSupport.waitFor(() -> !prefs().getString(Constants.TOKEN).matches("old|"));

        prefs().setString(Constants.TOKEN, "recent");
        // At 23 hours, about a second of idling leaves the token untouched.
        prefs().setString(Constants.TOKEN_LAST_DATE, Utils.getDate(System.currentTimeMillis() - 23 * hour, "d MMM yyyy, HH:mm"));
        TestSupport.launch(LoginAct.class, null);
        for (int i = 0; i < 100; i++) {
            TestSupport.idle();
            Thread.sleep(10);
        }
        assertEquals("recent", prefs().getString(Constants.TOKEN));
    }

    @Test
    public void signInLaterOpensTastesOrMain() {
        LoginAct login = TestSupport.launch(LoginAct.class, null);
        // Signing in later with no tastes chosen opens the tastes screen; once IS_SELECT_CATEGORY
        // is set, it opens the main screen and finishes.
        login.findViewById(R.id.tvSignIn).performClick();
        assertEquals(ChoosePreAct.class.getName(), started(login));
        prefs().setBoolean(Constants.IS_SELECT_CATEGORY, true);
        login.findViewById(R.id.tvSignIn).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInSignsInAndOpensTastes() {
        LoginAct login = loginWithToken();
        // A successful Facebook result with a profile stores IS_LOGIN and "Facebook", opens tastes
        // and finishes the login screen.
        signIn(login, R.id.rlFacebook, CallbackManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_PROFILE, PROFILE));
        TestSupport.waitFor(() -> prefs().getBoolean(Constants.IS_LOGIN));
        assertEquals("Facebook", prefs().getString(Constants.LOGIN_METHOD));
        assertEquals(ChoosePreAct.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookAccountWithoutEmailSignsIn() {
        LoginAct login = loginWithToken();
        signIn(login, R.id.rlFacebook, CallbackManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_PROFILE, PROFILE.replace("\"email\":\"ana@example.org\",", "")));
        TestSupport.waitFor(() -> prefs().getBoolean(Constants.IS_LOGIN));
        assertEquals(ChoosePreAct.class.getName(), started(login));
    }

    @Test
    public void facebookCancelOrFailureStaysOnLogin() {
        LoginAct login = loginWithToken();
        // A cancel shows no dialog; an OK result with no profile shows the Facebook alert, and the
        // user stays signed out.
        signIn(login, R.id.rlFacebook, CallbackManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertNull(dialogText());
        signIn(login, R.id.rlFacebook, CallbackManager.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals(login.getString(R.string.facebook_login_alert), dialogText());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean(Constants.IS_LOGIN));
    }

    @Test
    public void googleSignInSignsInAndOpensMain() {
        prefs().setBoolean(Constants.IS_SELECT_CATEGORY, true);
        LoginAct login = loginWithToken();
        // The Google row is expected to start its sign-in with request code 687.
        signIn(login, R.id.tvGoogle, 687, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, ACCOUNT));
        TestSupport.waitFor(() -> prefs().getBoolean(Constants.IS_LOGIN));
        assertEquals("Google", prefs().getString(Constants.LOGIN_METHOD));
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void googleResultWithoutAccountShowsGoogleAlert() {
        LoginAct login = loginWithToken();
        // A Google result without an account shows the Google alert rather than signing in.
        signIn(login, R.id.tvGoogle, 687, Activity.RESULT_CANCELED, new Intent());
        assertEquals(login.getString(R.string.google_login_alert), dialogText());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean(Constants.IS_LOGIN));
    }

    @Test
    public void offlineFacebookRowShowsNoConnectionAlert() {
        TestSupport.goOffline();
        LoginAct login = TestSupport.launch(LoginAct.class, null);
        // Offline, the Facebook row shows the no-internet alert and starts no sign-in screen.
        login.findViewById(R.id.rlFacebook).performClick();
        assertEquals(login.getString(R.string.no_internet), dialogText());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void settingsLogsOutOfTheMethodUsedAndShowsLoginAgain() {
        prefs().setBoolean(Constants.IS_SELECT_CATEGORY, true);
        LoginAct login = loginWithToken();
        signIn(login, R.id.tvGoogle, 687, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, ACCOUNT));
        TestSupport.waitFor(() -> prefs().getBoolean(Constants.IS_LOGIN));
        MainActivity main = (MainActivity) TestSupport.launch(MainActivity.class, null);
        main.selectTab(3);
        TestSupport.idle();
        // While signed in, the Settings tab hides the login row.
        assertEquals(View.GONE, main.findViewById(R.id.rlLogin).getVisibility());
        // Logging out clears the Google account, resets IS_LOGIN and starts the login screen.
        main.findViewById(R.id.rlLogout).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertFalse(prefs().getBoolean(Constants.IS_LOGIN));
        assertEquals(LoginAct.class.getName(), started(main));

        main = (MainActivity) TestSupport.launch(MainActivity.class, null);
        main.selectTab(3);
        TestSupport.idle();
        // Once signed out, the logout row is hidden and the login row starts the login screen.
        assertEquals(View.GONE, main.findViewById(R.id.rlLogout).getVisibility());
        main.findViewById(R.id.rlLogin).performClick();
        assertEquals(LoginAct.class.getName(), started(main));
    }
}
