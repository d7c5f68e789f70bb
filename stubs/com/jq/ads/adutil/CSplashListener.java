// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

public interface CSplashListener {
    void onNoAD(String error);

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onADPresent();

    void onADClicked();

    void onADLoaded(long expireTimestamp);
}
