package com.obnovan.lagosyvolcaneschile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class Utils {
    private static final float LARGE_FONT_SCALE = 1.25f;
    // Size (sp) each TextView had before it was first scaled, so repeated calls do not compound.
    private static final Map<TextView, Float> baseSizes = new WeakHashMap<>();

    /**
     * 1 for the normal font (or none chosen yet), larger for any other stored choice, as in
     * AboutusActivity.
     */
    private static float fontScale(Context context) {
        String font = new Prefs(context).getString(Constants.SELECTED_FONT, "");
        return font.isEmpty() || font.equals(context.getString(R.string.font_normal)) ? 1f : LARGE_FONT_SCALE;
    }

    /**
     * Applies the chosen font size to the view and returns it in sp.
     */
    public static float setFontSize(Context context, TextView textView) {
        Float base = baseSizes.get(textView);
        if (base == null) {
            base = textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
            baseSizes.put(textView, base);
        }
        float size = base * fontScale(context);
        textView.setTextSize(size);
        return size;
    }

    /**
     * Converts a size in pixels to sp, scaled for the chosen font.
     */
    public static float getFontSize(Context context, int sizePx) {
        return sizePx / context.getResources().getDisplayMetrics().scaledDensity * fontScale(context);
    }

    /**
     * true: header colour; false: white bar with dark icons.
     */
    public static void setStatusBarColor(Activity activity, boolean flag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(flag ? ContextCompat.getColor(activity, R.color.header_bg) : Color.WHITE);
        window.getDecorView().setSystemUiVisibility(flag ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The text of assets/<path>, or null when it is missing or unreadable.
     */
    public static String getJsonFileFromAssets(Context context, String path) {
        try {
            return readStream(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Saves a response as files/<name>.json; "" clears it.
     */
    public static void setSharedPreferences(Context context, String name, String json) {
        try {
            FileOutputStream outputStream = context.openFileOutput(name + ".json", Context.MODE_PRIVATE);
            outputStream.write(json.getBytes(StandardCharsets.UTF_8));
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content of files/<name>.json, or "" when absent or unreadable.
     */
    public static String retrivePreferencesValues(Context context, String name) {
        File file = new File(context.getFilesDir(), name + ".json");
        if (file.exists()) {
            try {
                return readStream(new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void setJsonSharedPreferences(Context context, String name, String json) {
        setSharedPreferences(context, name, json);
    }

    public static String retrivePreferencesJsonValues(Context context, String name) {
        return retrivePreferencesValues(context, name);
    }

    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Parses "d MMM yyyy, HH:mm"; null when the text is null or does not parse.
     */
    public static Date stringToDate(String aDate) {
        return LoginAct.stringToDate(aDate);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Like isInternetConnected, but tells the user when there is no connection.
     */
    public static boolean isInternetAvailable(Context context) {
        if (isInternetConnected(context)) return true;
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.no_internet)
                    .setPositiveButton("OK", null)
                    .show();
        }
        return false;
    }

    public static boolean isStringNull(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel.
     */
    public static int getPixelsFromDp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Keeps the part of the URL that starts at the marker, e.g. the asset path from "api/v1".
     */
    public static String removeUrl(String url, String marker) {
        int index = url.indexOf(marker);
        return index < 0 ? url : url.substring(index);
    }

    public static String getSHA1(String message) {
        return LoginAct.getSHA1(message);
    }
}
