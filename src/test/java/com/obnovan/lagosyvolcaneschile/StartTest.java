/*
 * Launches the splash activity against the content server started once for the class. It then
 * advances the main looper's clock, launches whatever the splash started, and checks that this is
 * LoginAct, that the splash is closing and that the login screen shows text.
 */
package com.obnovan.lagosyvolcaneschile;

import android.app.Activity;

import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;
import com.obnovan.lagosyvolcaneschile.views.SplashAct.SplashAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher activity, followed past the splash to the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void splashOpensLoginForANewUser() throws Exception {
        Activity splash = TestSupport.launch(SplashAct.class, null);
        // Advances the paused main looper's clock by three seconds and runs whatever falls due.
        // Work the splash posted with a delay up to that time has therefore run before follow
        // looks for the started activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity next = TestSupport.follow(splash);
        assertEquals(LoginAct.class, next.getClass());
        assertTrue(splash.isFinishing());
        List<String> texts = TestSupport.visibleTexts(next.getWindow().getDecorView());
        // Boolean.getBoolean reads a system property, so running with -Dstart.print=true lists the
        // screen's texts.
        if (Boolean.getBoolean("start.print")) {
            System.out.println("Screen " + next.getClass().getSimpleName() + " shows:");
            for (String text : texts) System.out.println("  " + text);
        }
        // A loose check that the login screen is filled in, not an exact match of its texts.
        assertTrue(texts.size() > 2);
    }
}
