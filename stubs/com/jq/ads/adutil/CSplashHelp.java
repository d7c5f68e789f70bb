// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

import android.app.Activity;
import android.view.ViewGroup;

public class CSplashHelp {
    private static final CSplashHelp instance = new CSplashHelp();

    public static CSplashHelp getInstance() {
        return instance;
    }

    public void load(Activity activity, ViewGroup container, String position, boolean show, CSplashListener listener) {
        listener.onNoAD("no ad");
    }
}
