/*
 * Writes debug and error lines to logcat, under the shared "WifiApp" tag unless dTag gives another
 * one.
 */
package com.app.wifi.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "WifiApp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void dTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
