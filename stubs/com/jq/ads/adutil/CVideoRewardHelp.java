// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

import android.app.Activity;

public class CVideoRewardHelp {
    private static final CVideoRewardHelp instance = new CVideoRewardHelp();

    public static CVideoRewardHelp getInstance() {
        return instance;
    }

    public void load(Activity activity, String position, boolean show, CVideoRewardListener listener) {
        listener.onNoAD("no ad");
    }
}
