/*
 * Reads and writes string flags in the private "ads_sp" preferences file. Each getInstance call
 * builds a new wrapper, but every wrapper uses the same file.
 */
package com.app.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the ad and guide flags.
 */
public class AdsSpUtil {
    private final SharedPreferences preferences;

    private AdsSpUtil(Context context) {
        // The application context is used so the wrapper holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("ads_sp", Context.MODE_PRIVATE);
    }

    public static AdsSpUtil getInstance(Context context) {
        return new AdsSpUtil(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background, and later reads see the value at once.
        preferences.edit().putString(key, value).apply();
    }
}
