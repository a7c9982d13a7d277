/*
 * Each instance opens the same private preferences file, so instances share what was written.
 * Writes use apply(), which updates memory at once and reaches disk in the background.
 */
package com.obnovan.lagosyvolcaneschile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one SharedPreferences file. Missing booleans read false, missing strings "".
 */
public class Prefs {
    private static final String PREF_NAME = "personaldata";
    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // Missing keys read "" here; the two-argument form can return another default, even null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
