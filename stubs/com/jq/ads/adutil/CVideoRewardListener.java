// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

public interface CVideoRewardListener {
    void onLoad();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onNoAD(String error);

    void onVideoComplete();

    void onSkippedVideo();

    void onADClicked();
}
