package com.app.wifi.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.wifi.R;
import com.app.wifi.util.WifiConnectCallback;

/**
 * List variant with its own layout and status bar setup. It keeps the base icon fields.
 */
public class WifiListFragment_2 extends WifiListFragment {
    private static WifiListFragment_2 instance;

    @SuppressLint("ValidFragment")
    public WifiListFragment_2(WifiConnectCallback wifiConnectCallback) {
        this.connectCallback = wifiConnectCallback;
    }

    // Transparent status bar with dark status bar icons
    private void initStatusBar() {
        // Needs getActivity() to be non-null, so it can only be called while the fragment is
        // attached.
        Window window = getActivity().getWindow();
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
    public static WifiListFragment_2 newInstance(WifiConnectCallback wifiConnectCallback) {
        if (instance == null || instance.connectCallback != wifiConnectCallback) {
            instance = new WifiListFragment_2(wifiConnectCallback);
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        // The status bar is set up again whenever the layout id is requested.
        initStatusBar();
        return R.layout.fragment_wifi_list_2;
    }

}
