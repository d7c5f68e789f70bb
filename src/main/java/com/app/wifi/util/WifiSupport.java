/*
 * Static WiFi helpers. They map a signal strength to a level from 1 to 5, map capability text to a
 * cipher type, and build a WifiConfiguration and add and enable it. They also scan the current /24
 * subnet for hosts that answer. The scan runs its probes on a thread pool, and every result
 * reaches the caller through a main-thread Handler.
 */
package com.app.wifi.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.wifi.MyApp;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WifiSupport {
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    public interface ResultCallback {
        void onLocalDeviceGet(String ip);

        void onLocalDeviceAllGet(List<String> iplist);
    }

    /**
     * 1 for the strongest signal to 5 for the weakest.
     */
    public static int getLevel(int rssi) {
        // Each step is 10 dBm wide. For example, -65 fails the -50 and -60 checks and passes -70,
        // so it gives level 3. Anything below -80 gives 5.
        if (rssi >= -50) {
            return 1;
        } else if (rssi >= -60) {
            return 2;
        } else if (rssi >= -70) {
            return 3;
        } else if (rssi >= -80) {
            return 4;
        }
        return 5;
    }

    /**
     * From a scan's capabilities or a QR code's type ("WPA", "WEP", "nopass").
     */
    public static WifiCipherType getWifiCipher(String capabilities) {
        // WEP is tested before WPA. For example, "[WPA2-PSK-CCMP][ESS]" contains "WPA" and gives
        // WPA, "[ESS]" gives NOPASS, and null or "" also gives NOPASS.
        if (TextUtils.isEmpty(capabilities)) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        } else if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("EAP")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // Plain-text names and keys go into WifiConfiguration inside double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // The WEP key is in slot 0 and sent from slot 0, with no key management and shared-key
            // authentication.
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * Adds the network and connects to it.
     */
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and the short-circuit then skips enableNetwork.
        // Passing true to enableNetwork disables the other networks so this one is tried.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Probes every address of the phone's /24 WiFi network and reports, on the main thread, each
     * one that answers and then the whole list.
     */
    public static void sendDataToLocalNet(ResultCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        WifiManager wifiManager = (WifiManager) MyApp.getContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // A synchronized list, because the probe threads add to it concurrently. Hosts appear in
        // the order they answered, not by address.
        List<String> devices = Collections.synchronizedList(new ArrayList<>());
        // An address of 0 means there is no WiFi address, so an empty final list is posted and no
        // probes start.
        if (ip == 0) {
            mainHandler.post(() -> callback.onLocalDeviceAllGet(devices));
            return;
        }
        String address = WifiUtil.getlocalip(ip);
        String prefix = address.substring(0, address.lastIndexOf('.') + 1);
        // Sixteen threads share the 254 probes, and each probe waits at most 200 ms for an answer.
        ExecutorService probes = Executors.newFixedThreadPool(16);
        for (int i = 1; i < 255; i++) {
            String host = prefix + i;
            probes.execute(() -> {
                try {
                    if (InetAddress.getByName(host).isReachable(200)) {
                        devices.add(host);
                        mainHandler.post(() -> callback.onLocalDeviceGet(host));
                    }
                } catch (Exception e) {
                    LogUtils.e("probe " + host + ": " + e.getMessage());
                }
            });
        }
        // shutdown accepts no new tasks but lets the queued probes finish.
        probes.shutdown();
        // The wait happens on its own thread, so the caller's thread is never blocked.
        new Thread(() -> {
            try {
                // After one minute, the list is posted with whatever has answered so far, even if
                // probes are still running.
                probes.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A copy is posted, so the list the callback gets stays fixed while late probes keep
            // adding to the original.
            List<String> all = new ArrayList<>(devices);
            mainHandler.post(() -> callback.onLocalDeviceAllGet(all));
        }).start();
    }
}
