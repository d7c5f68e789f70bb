// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

import android.app.Activity;
import android.view.ViewGroup;

public class CExpressHelp {
    private static final CExpressHelp instance = new CExpressHelp();

    public static CExpressHelp getInstance() {
        return instance;
    }

    public void load(Activity activity, ViewGroup container, String position, String mode, boolean show,
                     int width, int height, CExpressListener listener) {
        listener.onNoAD("no ad");
    }

    public void loadAdView(Activity activity, ViewGroup container, String position, int width, int height,
                           CExpressListener listener) {
        listener.onNoAD("no ad");
    }
}
