// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.utils;

import android.app.Activity;

public class SplashUtil {
    /** The ad SDK's settings page never takes over the splash here. */
    public static boolean gotoSetting(Activity activity) {
        return false;
    }
}
