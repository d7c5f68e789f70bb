/*
 * List-fragment variant that uses its own layout, a transparent status bar and the same icon
 * mapping as WifiListFragment_1. It is kept as a static single instance for each callback.
 * getLayoutId sets up the status bar and fills the inherited icon fields before it returns the
 * layout id.
 */
package com.app.wifi.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.wifi.R;
import com.app.wifi.util.WifiConnectCallback;

public class WifiListFragment_3 extends WifiListFragment {
    private static WifiListFragment_3 instance;

    @SuppressLint("ValidFragment")
    public WifiListFragment_3(WifiConnectCallback wifiConnectCallback) {
        this.connectCallback = wifiConnectCallback;
    }

    // Transparent status bar with dark status bar icons
    private void initStatusBar() {
        // getActivity() must be non-null here, so getLayoutId may only run while the fragment is
        // attached.
        Window window = getActivity().getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are what let
        // setStatusBarColor take effect, and color 0 is fully transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
    }

    /**
     * Returns one shared instance for each callback: the same host gets the same fragment back,
     * and a new host gets a new fragment.
     */
    public static WifiListFragment_3 newInstance(WifiConnectCallback wifiConnectCallback) {
        // The callbacks are compared by reference, so a different callback object replaces the
        // shared instance.
        if (instance == null || instance.connectCallback != wifiConnectCallback) {
            instance = new WifiListFragment_3(wifiConnectCallback);
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        // The status bar is set up on each layout request, before the icon fields are assigned.
        initStatusBar();
        notConnectIconRes = R.mipmap.wifi_disabled_small;
        signalIcon0Res = R.mipmap.wifi_connect_big_4;
        signalIcon1Res = R.mipmap.wifi_connect_big_4;
        signalIcon2Res = R.mipmap.wifi_connect_big_3;
        signalIcon3Res = R.mipmap.wifi_connect_big_2;
        signalIcon4Res = R.mipmap.wifi_connect_big_1;
        return R.layout.fragment_wifi_list_3;
    }

}
