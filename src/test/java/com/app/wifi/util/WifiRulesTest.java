/*
 * Checks the pure rules that the WiFi list and QR connect use, each with fixed inputs against
 * exact outputs: RSSI to signal level, scan capabilities or QR type text to cipher, an int address
 * to dotted form, and WiFi QR text to type, SSID and password.
 */
package com.app.wifi.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the WiFi list and QR connect rest on: signal levels, ciphers, addresses and WiFi QR
 * texts.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiRulesTest {
    @Test
    public void levelsRunFromStrongestToWeakest() {
        // Values sit on both sides of each 10 dBm band edge: -50 is still level 1 while -51 is
        // level 2, and -127 shows that everything below -80 stays at 5.
        int[] rssi = {-40, -50, -51, -60, -61, -70, -71, -80, -81, -127};
        int[] level = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        for (int i = 0; i < rssi.length; i++) {
            assertEquals("rssi " + rssi[i], level[i], WifiSupport.getLevel(rssi[i]));
        }
    }

    @Test
    public void cipherFromCapabilitiesOrQrType() {
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_WPA, WifiSupport.getWifiCipher("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_WPA, WifiSupport.getWifiCipher("WPA"));
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_WEP, WifiSupport.getWifiCipher("[WEP][ESS]"));
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_WEP, WifiSupport.getWifiCipher("WEP"));
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_NOPASS, WifiSupport.getWifiCipher("[ESS]"));
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_NOPASS, WifiSupport.getWifiCipher("nopass"));
        // Empty text is expected to count as an open network, like "[ESS]", which has no WPA or
        // WEP marker.
        assertEquals(WifiSupport.WifiCipherType.WIFICIPHER_NOPASS, WifiSupport.getWifiCipher(""));
    }

    @Test
    public void addressIsLowestByteFirst() {
        // The int holds the bytes C0, A8, 01, 05 from low to high, so reading them in that order
        // gives 192, 168, 1, 5.
        assertEquals("192.168.1.5", WifiUtil.getlocalip(0x0501A8C0));
    }

    @Test
    public void wifiQrTextInAnyOrder() {
        assertArrayEquals(new String[]{"WPA", "Home", "secret123"},
                WifiUtil.getSSIDAndPassword("WIFI:T:WPA;S:Home;P:secret123;;"));
        assertArrayEquals(new String[]{"WEP", "Home", "abcde"},
                WifiUtil.getSSIDAndPassword("WIFI:P:abcde;S:Home;T:WEP;;"));
        // Results are ordered type, SSID, password; when T and P are missing they default to
        // "nopass" and "", but text without S gives null.
        assertArrayEquals(new String[]{"nopass", "Free", ""}, WifiUtil.getSSIDAndPassword("WIFI:S:Free;;"));
        assertNull(WifiUtil.getSSIDAndPassword("http://app.example/"));
        assertNull(WifiUtil.getSSIDAndPassword("WIFI:T:WPA;P:secret123;;"));
        assertNull(WifiUtil.getSSIDAndPassword(null));
    }
}
