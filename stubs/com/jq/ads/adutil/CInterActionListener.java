// Stand-in for the ad SDK (com.jq.ads), which is an outside ad service: no ad is ever loaded.
package com.jq.ads.adutil;

public interface CInterActionListener {
    void onLoad();

    void onAdShow();

    void onAdClicked();

    void onAdDismiss();

    void onNoAD(String error);

    void onRenderSuccess();

    void onRenderFail();
}
