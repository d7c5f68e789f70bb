// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

import android.app.Activity;
import android.view.ViewGroup;

public class CInterActionHelp {
    private static final CInterActionHelp instance = new CInterActionHelp();

    public static CInterActionHelp getInstance() {
        return instance;
    }

    public void load(Activity activity, ViewGroup container, String position, CInterActionListener listener) {
        listener.onNoAD("no ad");
    }
}
