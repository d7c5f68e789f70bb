/*
 * Callback for a WiFi connection attempt: when it starts with a name and source, when it ends with
 * a result and the connected name, and a back animation.
 */
package com.app.wifi.util;

public interface WifiConnectCallback {
    void onWifiConnectStart(String ssid, String from);

    void onWifiConnectFinish(int result, String connectedSsid);

    void onAnimBack();
}
