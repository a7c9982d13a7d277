/*
 * Drives the tastes screen under Robolectric. Each test reaches ChoosePreAct either from LoginAct
 * by tapping sign in later, or in edit mode from the settings tab of MainActivity. It waits until
 * the three cells of the grid are laid out, taps cells by index, then checks the check marks, the
 * continue or update button, the activity started next and what Prefs holds under SELECT_CATEGORY
 * and IS_SELECT_CATEGORY.
 */
package com.obnovan.lagosyvolcaneschile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.ChoosePreAct;
import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing and editing travel tastes (ChoosePreAct with its ChoosePre adapter), online and offline. */
@RunWith(RobolectricTestRunner.class)
public class TastesTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static Prefs prefs() {
        return new Prefs(TestSupport.context());
    }

    /** Login as the user meets it: the token is fetched, then "Sign in later" opens the tastes screen. */
    private static ChoosePreAct fromLogin() throws Exception {
        final LoginAct login = TestSupport.launch(LoginAct.class, null);
        // With IS_LOAD_FROM_LOCAL set there is no token to wait for. Otherwise the tap waits until
        // the token LoginAct fetches at launch has been stored.
        if (!prefs().getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
            TestSupport.waitFor(() -> !prefs().getString(Constants.TOKEN).isEmpty());
        }
        login.findViewById(R.id.tvSignIn).performClick();
        return (ChoosePreAct) TestSupport.follow(login);
    }

    private static RecyclerView grid(final Activity act, final int count) {
        final RecyclerView rv = act.findViewById(R.id.rvPref);
        // Both counts must match, because titles, checked and tap read laid-out children by index,
        // and child i stands for item i only once every item has a view.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return titles;
    }

    private static boolean checked(RecyclerView rv, int i) {
        return rv.getChildAt(i).findViewById(R.id.ivChecked).getVisibility() == View.VISIBLE;
    }

    private static void tap(RecyclerView rv, int i) {
        rv.getChildAt(i).performClick();
        // Runs the work the click posted, so the next check sees the new state.
        TestSupport.idle();
    }

    @Test
    public void onlineChoiceIsPostedAndOpensMain() throws Exception {
        // With Spanish chosen, the grid shows the Spanish titles checked below.
        prefs().setString(Constants.SELECTED_LANGUAGE, "es");
        ChoosePreAct act = fromLogin();
        RecyclerView rv = grid(act, 3);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Volcanes", "Lagos", "Termas"), titles(rv));
        // Tap 1 chooses the second cell, tap 2 chooses the third, and the repeated tap 2 unchooses
        // it. Only the second cell stays chosen, which the saved list later holds as one entry
        // with value 2.
        tap(rv, 1);
        tap(rv, 2);
        tap(rv, 2);
        assertTrue(checked(rv, 1));
        assertFalse(checked(rv, 2));
        act.findViewById(R.id.tvContinue).performClick();
        // Continue posts the choice and the flag is only set once it is saved, so the test waits
        // instead of idling once.
        TestSupport.waitFor(() -> prefs().getBoolean(Constants.IS_SELECT_CATEGORY));
        assertEquals("[{\"key\":\"like\",\"value\":\"2\"}]", prefs().getString(Constants.SELECT_CATEGORY));
        assertEquals(MainActivity.class, TestSupport.follow(act).getClass());
        assertTrue(act.isFinishing());
    }

    @Test
    public void continueWithNothingChosenOpensMainWithoutSaving() throws Exception {
        ChoosePreAct act = fromLogin();
        grid(act, 3);
        act.findViewById(R.id.tvContinue).performClick();
        TestSupport.idle();
        // Only the started intent is read, without launching MainActivity; nothing was saved since
        // nothing was chosen.
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean(Constants.IS_SELECT_CATEGORY));
        assertEquals("", prefs().getString(Constants.SELECT_CATEGORY));
    }

    @Test
    public void offlineOffersBundledPreferencesAndStoresChoiceLocally() throws Exception {
        // No active network plus IS_LOAD_FROM_LOCAL makes the screen use its bundled list and
        // makes fromLogin skip the token wait.
        TestSupport.goOffline();
        prefs().setBoolean(Constants.IS_LOAD_FROM_LOCAL, true);
        ChoosePreAct act = fromLogin();
        RecyclerView rv = grid(act, 3);
        assertEquals(List.of("Volcanoes", "Lakes", "Hot springs"), titles(rv));
        final View loading = rv.getChildAt(0).findViewById(R.id.pbLoad);
        // Waits until the first cell's progress bar is hidden before tapping it.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        tap(rv, 0);
        act.findViewById(R.id.tvContinue).performClick();
        // Offline, the choice is stored without a server call, so one idle is enough before
        // reading Prefs.
        TestSupport.idle();
        assertTrue(prefs().getBoolean(Constants.IS_SELECT_CATEGORY));
        assertEquals("[{\"key\":\"like\",\"value\":\"1\"}]", prefs().getString(Constants.SELECT_CATEGORY));
        assertEquals(MainActivity.class, TestSupport.follow(act).getClass());
    }

    /** Settings > Your tastes, with a stored choice. */
    private static ChoosePreAct fromSettings() throws Exception {
        prefs().setBoolean(Constants.IS_SELECT_CATEGORY, true);
        // A stored choice with value 1 marks the first cell, as
        // editShowsStoredChoiceAndUpdatesOnlyAChange asserts.
        prefs().setString(Constants.SELECT_CATEGORY, "[{\"key\":\"like\",\"value\":\"1\"}]");
        MainActivity main = TestSupport.launch(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tbLayout)).getTabAt(3).select();
        TestSupport.idle();
        main.findViewById(R.id.rlYourTastes).performClick();
        // Peek leaves the intent queued, so follow can still take and launch it.
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertTrue(next.getBooleanExtra("isEdit", false));
        ChoosePreAct act = (ChoosePreAct) TestSupport.follow(main);
        shadowOf(main).clearNextStartedActivities();
        return act;
    }

    @Test
    public void editShowsStoredChoiceAndUpdatesOnlyAChange() throws Exception {
        TestSupport.launch(LoginAct.class, null);
        // The token is fetched first because the update is sent to the server.
        TestSupport.waitFor(() -> !prefs().getString(Constants.TOKEN).isEmpty());
        ChoosePreAct act = fromSettings();
        RecyclerView rv = grid(act, 3);
        TextView update = act.findViewById(R.id.tvContinue);
        assertTrue(checked(rv, 0));
        assertFalse(checked(rv, 1));
        // The update button stays hidden while the choice equals the stored one. The first tap on
        // cell 1 shows it, the second tap restores the stored choice and hides it, and the third
        // leaves cells 0 and 1 chosen, so two entries are saved.
        assertEquals(View.GONE, update.getVisibility());
        tap(rv, 1);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(act.getString(R.string.update_preferences), update.getText().toString());
        tap(rv, 1);
        assertEquals(View.GONE, update.getVisibility());
        tap(rv, 1);
        update.performClick();
        // In edit mode the screen closes after saving instead of starting another activity, which
        // the null check confirms.
        TestSupport.waitFor(act::isFinishing);
        assertEquals(2, new JSONArray(prefs().getString(Constants.SELECT_CATEGORY)).length());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void editBackReturnsWithoutSaving() throws Exception {
        ChoosePreAct act = fromSettings();
        RecyclerView rv = grid(act, 3);
        tap(rv, 1);
        // Back closes the screen and discards the tap, so the stored choice stays unchanged.
        act.findViewById(R.id.rlBack).performClick();
        assertTrue(act.isFinishing());
        assertEquals("[{\"key\":\"like\",\"value\":\"1\"}]", prefs().getString(Constants.SELECT_CATEGORY));
    }
}
