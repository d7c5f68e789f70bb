/*
 * Wraps the system WifiManager for one caller. It reads the current SSID, signal and scan results,
 * deduplicates scan and saved-network lists, and removes or enables saved networks by name. Static
 * helpers add the WiFi-only connectivity check, the location service check, security labels and
 * parsing of WiFi QR text. Each getInstance call builds a new wrapper over the application
 * context, so no state is shared between wrappers.
 */
package com.app.wifi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WiFi operations over the system WifiManager.
 */
public class WifiUtil {
    private final Context context;
    private final WifiManager wifiManager;

    private WifiUtil(Context context) {
        // The application context is kept so the wrapper holds no activity.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtil getInstance(Context context) {
        return new WifiUtil(context);
    }

    /**
     * The connected network's name without quotes, or "" when on no network or the name is
     * withheld ("<unknown ssid>").
     */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getSSID().equals("<unknown ssid>")) {
            return "";
        }
        // The system reports names inside double quotes, which are removed here. For example,
        // "\"Home\"" becomes "Home".
        return info.getSSID().replace("\"", "");
    }

    public boolean isWifiEnable() {
        return wifiManager.isWifiEnabled();
    }

    public void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public void scanWifi() {
        wifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }

    public List<WifiConfiguration> getWifiConfigurationList() {
        return wifiManager.getConfiguredNetworks();
    }

    /**
     * One scan result per non-empty SSID, the strongest of each.
     */
    public List<ScanResult> noSameName(List<ScanResult> results) {
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        for (ScanResult result : results) {
            ScanResult kept = strongest.get(result.SSID);
            // Higher, meaning less negative, dBm wins. If "Home" is seen at -70 and then at -55,
            // the -55 result is kept in the place of the first sighting, because LinkedHashMap
            // keeps the order of first insertion. Results with an empty SSID, such as hidden
            // networks, are dropped.
            if (!TextUtils.isEmpty(result.SSID) && (kept == null || result.level > kept.level)) {
                strongest.put(result.SSID, result);
            }
        }
        return new ArrayList<>(strongest.values());
    }

    /**
     * One saved network per SSID.
     */
    public List<WifiConfiguration> noSameName2(List<WifiConfiguration> configurations) {
        List<WifiConfiguration> unique = new ArrayList<>();
        Set<String> names = new HashSet<>();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Set.add returns false for a name already seen, so the first configuration with
                // each raw SSID is kept. A null list gives an empty one.
                if (names.add(configuration.SSID)) {
                    unique.add(configuration);
                }
            }
        }
        return unique;
    }

    public int getSignalIntensity() {
        return wifiManager.getConnectionInfo().getRssi();
    }

    /**
     * Removes every saved network named ssid; true only when one was removed.
     */
    public boolean removeWifi(String ssid) {
        boolean removed = false;
        WifiConfiguration configuration;
        // The saved list is read again on each pass because removal changes it. The loop ends when
        // no network by that name remains or when removeNetwork fails.
        while ((configuration = findConfiguration(ssid)) != null && wifiManager.removeNetwork(configuration.networkId)) {
            removed = true;
        }
        return removed;
    }

    /**
     * Connects to a saved network, or else adds it as an open one.
     */
    public boolean addNetWork(String ssid, String password, int type) {
        WifiConfiguration saved = findConfiguration(ssid);
        if (saved != null) {
            return wifiManager.enableNetwork(saved.networkId, true);
        }
        return WifiSupport.addNetWork(WifiSupport.createWifiConfig(ssid, password,
                WifiSupport.WifiCipherType.WIFICIPHER_NOPASS), context);
    }

    private WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Compares the name without quotes and returns the first match.
                if (configuration.SSID != null && configuration.SSID.replace("\"", "").equals(ssid)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * Connected over WiFi.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when the active network is connected and is of WiFi type. Mobile data returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void toOpenGPS(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * The security label of the scanned network named ssid, as the WiFi list shows it.
     */
    public static String getCipherType(Context context, String ssid) {
        for (ScanResult result : getInstance(context).getWifiList()) {
            if (result.SSID.equals(ssid)) {
                String capabilities = result.capabilities;
                // Any "WPA2" text also contains "WPA", so the combined test must come first. For
                // example, "[WPA2-PSK-CCMP]" gives "WPA/WPA2", and "[WPA2-EAP-CCMP]" gives the
                // same because WPA is checked before EAP.
                if (capabilities.contains("WPA") && capabilities.contains("WPA2")) {
                    return "WPA/WPA2";
                } else if (capabilities.contains("WPA")) {
                    return "WPA";
                } else if (capabilities.contains("WEP")) {
                    return "WEP";
                } else if (capabilities.contains("EAP")) {
                    return "EAP";
                }
                // A matching network with none of these markers, such as an open one, gives "",
                // the same as no match.
                return "";
            }
        }
        return "";
    }

    /**
     * WifiInfo's address, lowest byte first, as a dotted address.
     */
    public static String getlocalip(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Reads a WiFi QR text such as "WIFI:T:WPA;S:name;P:secret;;" as {cipher, ssid, password};
     * null when it is not one.
     */
    public static String[] getSSIDAndPassword(String text) {
        if (text == null || !text.startsWith("WIFI:")) {
            return null;
        }
        // Defaults are an open network with an empty password; the name has no default and must
        // come from an S: field.
        String[] code = {"nopass", null, ""};
        // For "WIFI:T:WPA;S:name;P:secret;;", split drops the trailing empty fields, leaving
        // "T:WPA", "S:name" and "P:secret", which fill the cipher, ssid and password. Unknown
        // fields are skipped.
        for (String field : text.substring("WIFI:".length()).split(";")) {
            if (field.startsWith("T:")) {
                code[0] = field.substring(2);
            } else if (field.startsWith("S:")) {
                code[1] = field.substring(2);
            } else if (field.startsWith("P:")) {
                code[2] = field.substring(2);
            }
        }
        // Returns null when there is no name or the name is empty.
        return TextUtils.isEmpty(code[1]) ? null : code;
    }
}
