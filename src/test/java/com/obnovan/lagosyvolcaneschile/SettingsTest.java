/*
 * Robolectric tests of the Settings tab of the main screen and of the screens its rows open, run
 * against the local test server started once for the class. A test launches MainActivity and calls
 * settings, which selects tab 3 and checks that the shown fragment is SettingsFragment; open
 * clicks a row and launches the activity it started. row measures and lays out a RecyclerView so
 * that its view holders exist before they are read or clicked. The tests check tab switches, the
 * extras of started intents, the language and font stored in preferences, and the texts and sizes
 * that follow from them.
 */
package com.obnovan.lagosyvolcaneschile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.Aboutus.AboutusActivity;
import com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.CategorizedDetailMapViewActivity;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.ChoosePreAct;
import com.obnovan.lagosyvolcaneschile.views.Contactus.ContactusActivity;
import com.obnovan.lagosyvolcaneschile.views.discover.DiscoverFragment;
import com.obnovan.lagosyvolcaneschile.views.Font.FontsActivity;
import com.obnovan.lagosyvolcaneschile.views.HomeAct.HomeFragment;
import com.obnovan.lagosyvolcaneschile.views.Languages.LanguagesActivity;
import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;
import com.obnovan.lagosyvolcaneschile.views.Settings.SettingsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens it opens, reached from the Settings tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static MainActivity main() {
        return TestSupport.launch(MainActivity.class, null);
    }

    /** Selects the Settings tab and answers the fragment's view. */
    private static View settings(MainActivity main) {
        // Idling lets the fragment transaction for the tab commit before the container is queried.
        main.selectTab(3);
        TestSupport.idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frag_place);
        assertTrue(shown instanceof SettingsFragment);
        return shown.getView();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_place);
    }

    private static int selectedTab(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.tbLayout)).getSelectedTabPosition();
    }

    /** Taps a row of the Settings tab and launches the screen it starts. */
    private static Activity open(MainActivity main, int row) throws Exception {
        // Follow launches the activity that the click recorded on the main screen.
        settings(main).findViewById(row).performClick();
        return TestSupport.follow(main);
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Measuring with 0 specs and laying out at 480 by 800 makes the list bind its visible
        // rows; a position outside that area would have no holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void rowsSwitchTabsAndOpenTastesInEditMode() {
        MainActivity main = main();
        // The Home and Favourite rows switch to tabs 0 and 1 and show their fragments instead of
        // starting activities.
        settings(main).findViewById(R.id.rlHome).performClick();
        TestSupport.idle();
        assertEquals(0, selectedTab(main));
        assertTrue(shown(main) instanceof HomeFragment);

        settings(main).findViewById(R.id.rlFavourite).performClick();
        TestSupport.idle();
        assertEquals(1, selectedTab(main));
        assertTrue(shown(main) instanceof DiscoverFragment);

        // The Places to go row starts the map activity with id "0".
        settings(main).findViewById(R.id.rlPlacesToGo).performClick();
        TestSupport.idle();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorizedDetailMapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("0", map.getStringExtra("id"));

        // The Your tastes row opens the tastes screen with isEdit set to true.
        settings(main).findViewById(R.id.rlYourTastes).performClick();
        Intent tastes = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoosePreAct.class.getName(), tastes.getComponent().getClassName());
        assertTrue(tastes.getBooleanExtra("isEdit", false));
    }

    @Test
    public void languageSwitchesTextsAndContentAndReturnsOnSettings() throws Exception {
        // The login screen fetches the API token that the content requests carry.
        Prefs prefs = new Prefs(TestSupport.context());
        // The login screen fetches the API token that the content requests carry; the test waits
        // until it is stored.
        TestSupport.launch(LoginAct.class, null);
        TestSupport.waitFor(() -> !prefs.getString(Constants.TOKEN).isEmpty());
        MainActivity main = main();
        Activity languages = open(main, R.id.rlLanguage);
        assertTrue(languages instanceof LanguagesActivity);
        // English is row 0 and Spanish row 1, and each shows a flag image.
        assertEquals("English", name(row(languages, R.id.rvLanguages, 0)));
        View spanish = row(languages, R.id.rvLanguages, 1);
        assertEquals("Spanish", name(spanish));
        for (View row : new View[]{row(languages, R.id.rvLanguages, 0), spanish}) {
            assertNotNull(((ImageView) row.findViewById(R.id.ivImage)).getDrawable());
        }

        // Choosing Spanish stores "es", finishes the list and starts the main screen again on the
        // Settings tab with Spanish texts.
        spanish.performClick();
        assertTrue(languages.isFinishing());
        assertEquals("es", prefs.getString(Constants.SELECTED_LANGUAGE));
        MainActivity again = (MainActivity) TestSupport.follow(languages);
        assertEquals(3, selectedTab(again));
        assertTrue(TestSupport.visibleTexts(shown(again).getView()).contains("Idioma"));

        // The Home tab reloads its content in Spanish; this is polled until a Spanish listing name
        // arrives.
        again.selectTab(0);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(shown(again).getView()).contains("Lago Villarrica"));
    }

    @Test
    public void fontChoiceIsStoredAndEnlargesTexts() throws Exception {
        MainActivity main = main();
        Activity fonts = open(main, R.id.rlFontSize);
        assertTrue(fonts instanceof FontsActivity);
        assertEquals("Normal", name(row(fonts, R.id.rvFonts, 0)));
        // Choosing Normal first sets a known baseline for the text size and the size
        // Utils.getFontSize gives for 40.
        row(fonts, R.id.rvFonts, 0).performClick();
        assertTrue(fonts.isFinishing());
        MainActivity normal = (MainActivity) TestSupport.follow(fonts);
        float normalSize = ((TextView) settings(normal).findViewById(R.id.tvHome)).getTextSize();
        float normalTitle = Utils.getFontSize(normal, 40);

        fonts = open(normal, R.id.rlFontSize);
        View large = row(fonts, R.id.rvFonts, 1);
        assertEquals("Large", name(large));
        // Large is stored under SELECTED_FONT, and both the Settings label and the computed size
        // come out larger than the baseline.
        large.performClick();
        assertEquals("Large", new Prefs(fonts).getString(Constants.SELECTED_FONT));
        MainActivity big = (MainActivity) TestSupport.follow(fonts);
        assertTrue(((TextView) settings(big).findViewById(R.id.tvHome)).getTextSize() > normalSize);
        assertTrue(Utils.getFontSize(big, 40) > normalTitle);
    }

    @Test
    public void aboutUsShowsThePageForTheFontAndBackCloses() throws Exception {
        MainActivity main = main();
        Activity about = open(main, R.id.rlAboutUs);
        assertTrue(about instanceof AboutusActivity);
        WebView web = about.findViewById(R.id.wvAboutus);
        // Opening the asset fails if the page file is missing from the assets.
        assertEquals("file:///android_asset/aboutus.html", shadowOf(web).getLastLoadedUrl());
        about.getAssets().open("aboutus.html").close();

        // With the large font stored, the about page loads the large variant of the page.
        new Prefs(main).setString(Constants.SELECTED_FONT, main.getString(R.string.large_font));
        about = open(main, R.id.rlAboutUs);
        web = about.findViewById(R.id.wvAboutus);
        assertEquals("file:///android_asset/aboutus_large.html", shadowOf(web).getLastLoadedUrl());
        about.getAssets().open("aboutus_large.html").close();
        about.findViewById(R.id.rlBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void contactUsMailsTheShownAddressAndOpensTheSite() throws Exception {
        Activity contact = open(main(), R.id.rlContactUs);
        assertTrue(contact instanceof ContactusActivity);
        String address = ((TextView) contact.findViewById(R.id.tvEmail)).getText().toString();
        // Both the mail icon and the mail row wrap a SENDTO intent in a chooser. The address is
        // the one shown on screen, with a fixed subject and a text that names the app version and
        // the device model.
        for (int id : new int[]{R.id.ivMail, R.id.rlContactMail}) {
            contact.findViewById(id).performClick();
            Intent chooser = shadowOf(contact).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals(address, mail.getData().getSchemeSpecificPart());
            assertEquals("My Suggestions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            String line = mail.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(line, line.contains("Sent from Travel Guide Android Version:3.0 - Device model: "));
        }
        TextView site = contact.findViewById(R.id.tvSite);
        // The site text is opened as an https address.
        site.performClick();
        Intent web = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://" + site.getText(), web.getData().toString());
        contact.findViewById(R.id.ivBack).performClick();
        assertTrue(contact.isFinishing());
    }
}
