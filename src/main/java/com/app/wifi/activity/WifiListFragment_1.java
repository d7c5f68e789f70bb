/*
 * List-fragment variant with its own layout and signal icons, kept as a static single instance for
 * each callback. getLayoutId also fills the inherited icon resource fields, so they hold these
 * values whenever the layout id is requested.
 */
package com.app.wifi.activity;

import android.annotation.SuppressLint;

import com.app.wifi.R;
import com.app.wifi.util.WifiConnectCallback;

public class WifiListFragment_1 extends WifiListFragment {
    private static WifiListFragment_1 instance;

    @SuppressLint("ValidFragment")
    public WifiListFragment_1(WifiConnectCallback wifiConnectCallback) {
        connectCallback = wifiConnectCallback;
    }

    /**
     * Returns one shared instance for each callback: the same host gets the same fragment back,
     * and a new host gets a new fragment.
     */
    public static WifiListFragment_1 newInstance(WifiConnectCallback wifiConnectCallback) {
        // The callbacks are compared by reference, so a different callback object, even one of the
        // same class, replaces the shared instance.
        if (instance == null || instance.connectCallback != wifiConnectCallback) {
            instance = new WifiListFragment_1(wifiConnectCallback);
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        // Signal levels 0 and 1 share wifi_connect_big_4, and levels 2 to 4 step down to
        // wifi_connect_big_1.
        notConnectIconRes = R.mipmap.wifi_disabled_small;
        signalIcon0Res = R.mipmap.wifi_connect_big_4;
        signalIcon1Res = R.mipmap.wifi_connect_big_4;
        signalIcon2Res = R.mipmap.wifi_connect_big_3;
        signalIcon3Res = R.mipmap.wifi_connect_big_2;
        signalIcon4Res = R.mipmap.wifi_connect_big_1;
        return R.layout.fragment_wifi_list_1;
    }

}
