/*
 * Small app helpers: the Application from MyApp's static context, whole days since the first
 * install, and a plain-text share through the system chooser.
 */
package com.app.wifi.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.app.wifi.MyApp;

public class Utils {
    public static Application getApp() {
        return (Application) MyApp.getContext();
    }

    /**
     * Whole days since the app was first installed.
     */
    public static int getDiffDay(Context context) {
        try {
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Integer division rounds down. Installed 36 hours ago gives 1, and installed 20 hours
            // ago gives 0.
            return (int) ((System.currentTimeMillis() - installed) / DateUtils.DAY_IN_MILLIS);
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package lookup fails, the same as a fresh install.
            return 0;
        }
    }

    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists every app that accepts text/plain and uses the title as its heading.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
