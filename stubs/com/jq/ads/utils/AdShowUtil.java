// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.utils;

import android.app.Activity;
import android.view.ViewGroup;

public class AdShowUtil {
    public static void showExpress(Activity activity, ViewGroup container) {
    }

    public static void fullVideo(Activity activity) {
    }

    public static void rewardVideo(Activity activity) {
    }
}
