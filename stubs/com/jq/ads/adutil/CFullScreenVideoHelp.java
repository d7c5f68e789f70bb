// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

import android.app.Activity;

public class CFullScreenVideoHelp {
    private static final CFullScreenVideoHelp instance = new CFullScreenVideoHelp();

    public static CFullScreenVideoHelp getInstance() {
        return instance;
    }

    public void load(Activity activity, String position, CFullScreenVideoListener listener) {
        listener.onNoAD("no ad");
    }

    public void load(Activity activity, String position, boolean show, CFullScreenVideoListener listener) {
        listener.onNoAD("no ad");
    }
}
