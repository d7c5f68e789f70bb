/*
 * Keeps booleans and strings in the private "wifi_app" preferences file through one shared
 * instance. Boolean reads default to false unless a default is given.
 */
package com.app.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.wifi.MyApp;

/**
 * The app-wide preferences file.
 */
public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /**
     * Fetched on every call from MyApp's static context, so it works only after MyApp.onCreate has
     * run.
     */
    private SharedPreferences preferences() {
        return MyApp.getContext().getSharedPreferences("wifi_app", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
