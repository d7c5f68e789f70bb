// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.utils;

import android.content.Context;

public class CpmUtil {
    private static final CpmUtil instance = new CpmUtil();

    public static CpmUtil getInstance(Context context) {
        return instance;
    }

    public void startTask() {
    }
}
