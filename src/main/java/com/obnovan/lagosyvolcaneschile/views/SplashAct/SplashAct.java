/*
 * Shows a splash screen for three seconds, then sends the user to login, category choice or the
 * main screen, based on flags stored in Prefs. On creation it sets the splash theme and a
 * transparent status bar, and logs a Base64 SHA digest of each of the app's signing certificates.
 * It applies the stored language, or the device language if it is "es" or "en", and records
 * whether content must load locally because there is no internet connection. The navigation is
 * posted to a Handler that onDestroy cancels, so leaving early stops the delayed jump.
 */
package com.obnovan.lagosyvolcaneschile.views.SplashAct;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obnovan.lagosyvolcaneschile.MainActivity;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.ChoosePreAct;
import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SplashAct extends BaseActivity {
    /**
     * Created in onCreate before anything reads it; the delayed Runnable and setLanguage both use
     * this same instance.
     */
    Prefs prefs;
    /**
     * Kept as a field so onDestroy can remove the pending navigation Runnable posted here.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the splash layout is
        // inflated with it.
        super.setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        prefs = new Prefs(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Each signing certificate is digested and logged in Base64; any failure is only logged,
        // so startup goes on without the digest.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature: info.signatures){
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key",new String(Base64.encode(md.digest(),Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found",e.toString());

        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm",e.toString());

        } catch (Exception e){
            Log.e("exception",e.toString());
        }


        try {
            // On first run no language has been chosen, so the device language is used if
            // supported; otherwise the saved choice is applied.
            if (!prefs.getBoolean(Constants.IS_SELECT_LANGUAGE)) {
                String def = Locale.getDefault().getLanguage();
                prefs.getString(Constants.SELECTED_LANGUAGE,"es");
                // Example: a device set to "fr" fails isAvailableLanguage and falls back to "es",
                // while "en" is kept; setLanguage then stores the result.
                setLanguage(isAvailableLanguage(def)? def : "es");
            } else {
                setLanguage(prefs.getString(Constants.SELECTED_LANGUAGE,"es"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler = new Handler();
        // After 3000 ms, the Runnable reads the flags at that moment, not at onCreate, and
        // finishes this activity so Back does not return to the splash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not logged in goes to LoginAct; logged in without a chosen category goes to
                // ChoosePreAct; otherwise MainActivity.
                if (!prefs.getBoolean(Constants.IS_LOGIN)) {

                    Intent Login = new Intent(SplashAct.this, LoginAct.class);
                    startActivity(Login);
                    overridePendingTransition(R.anim.animacion2, R.anim.animacion2);
                    finish();
                } else {
                    if (!prefs.getBoolean(Constants.IS_SELECT_CATEGORY)) {
                        Intent interest = new Intent(SplashAct.this, ChoosePreAct.class);
                        startActivity(interest);
                        overridePendingTransition(R.anim.animacion2, R.anim.animacion2);
                        finish();
                    } else {
                        Intent main = new Intent(SplashAct.this, MainActivity.class);
                        startActivity(main);
                        overridePendingTransition(R.anim.animacion2, R.anim.animacion2);
                        finish();
                    }
                }
            }
        }, 3000L);

        // Set during onCreate, well before the delayed navigation runs, so the next screen sees
        // the current connection state.
        if (Utils.isInternetConnected(this)) {
            prefs.setBoolean(Constants.IS_LOAD_FROM_LOCAL, false);
        } else {
            prefs.setBoolean(Constants.IS_LOAD_FROM_LOCAL, true);
        }

    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops the delayed navigation from starting a new
        // activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An empty code is ignored; any other code is saved as SELECTED_LANGUAGE, lowercased into a
     * Locale, and pushed into the app Resources configuration.
     */
    private void setLanguage(String lang) {
        if (!lang.equals("")) {
            prefs.setString(Constants.SELECTED_LANGUAGE, lang);
            Resources res = getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // setLocale exists from API 17; older versions assign the public locale field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(new Locale(lang.toLowerCase())); // API 17+ only.
            } else {
                conf.locale = new Locale(lang.toLowerCase());
            }
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Returns true only for exactly "es" or "en"; a null-like string per Utils.isStringNull, or
     * any other code, gives false.
     */
    private boolean isAvailableLanguage(String language) {
        if (!Utils.isStringNull(language)) {
            if (language.equals("es")) {
                return true;
            } else if (language.equals("en")) {
                return true;
            }
        }
        return false;
    }

}
