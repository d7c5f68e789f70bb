/*
 * Robolectric tests for the main screen's WiFi tab, built on shadowed WifiManager, location
 * service and permission state. setUp grants both location permissions; each test then changes the
 * shadows before openMain, so the screen reads that state while it is being set up. Scan results
 * are fed either through setScanResults with a scan broadcast or through a pull-to-refresh. The
 * helpers read header texts and icons, lay out the list to read each row as its name plus security
 * text, and tap rows through their view holders. Dialogs are checked through
 * ShadowDialog.getLatestDialog.
 */
package com.app.wifi.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wifi.MainActivity;
import com.app.wifi.R;
import com.app.wifi.TestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's WiFi tab: list states, the list, connect, details and forget.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
    /**
     * Fetched once in setUp and shared by the helpers and tests.
     */
    private Application app;
    private WifiManager wifiManager;
    /**
     * Replaced by openMain and by recreate; tearDown destroys whichever instance is current.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Both permissions start granted; emptyStatesAndTheirHeaderActions denies fine location to
        // reach the permission state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        TestSupport.destroy(controller);
    }

    private void openMain() {
        // setup() runs MainActivity through resume, so the tab reads WiFi, location and permission
        // state at this point.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Lets work posted during setup, such as the first list update, run before assertions.
        TestSupport.idle();
    }

    /**
     * The BSSID ends with the SSID's length, so names of equal length share a BSSID. For example,
     * "Home" and "Cafe" both end in 4, and the two "Office" entries differ only in signal. The
     * frequency is always 2412.
     */
    static ScanResult network(String ssid, String capabilities, int rssi) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + ssid.length(), capabilities, rssi, 2412);
    }

    /**
     * The SSID is wrapped in quotes here, but the password is stored exactly as passed, so callers
     * quote it themselves. Returns the network id from addNetwork.
     */
    private int saved(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = password;
        return wifiManager.addNetwork(config);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the drawable was created from, read through the drawable's shadow.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The list is laid out 1000 by 4000 so that every row in these tests gets a view. Each row is
     * its name, a space and its security text, so an open network reads as "Cafe " with a trailing
     * space.
     */
    private List<String> rows() {
        RecyclerView list = main.findViewById(R.id.rv_select_wifi);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_wifi_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_item_wifi_des)).getText());
        }
        return rows;
    }

    /**
     * viewId 0 taps the whole row; any other id taps that view inside the row. The row must
     * already have a view holder, which rows() or an earlier layout provides.
     */
    private void tapRow(int position, int viewId) {
        RecyclerView list = main.findViewById(R.id.rv_select_wifi);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
        TestSupport.idle();
    }

    @Test
    public void emptyStatesAndTheirHeaderActions() {
        // WiFi is off before the screen opens, so the list shows the WiFi-off title and the header
        // shows the matching name.
        wifiManager.setWifiEnabled(false);
        openMain();
        assertEquals("WiFi开关没开启", text(R.id.tv_no_wifi_title));
        assertEquals("WiFi未开启", text(R.id.tv_wifi_name));
        // Both the list's open button and the header turn WiFi back on; it is switched off again
        // in between so each one is tested.
        main.findViewById(R.id.ll_open_wifi).performClick();
        assertTrue(wifiManager.isWifiEnabled());
        wifiManager.setWifiEnabled(false);
        main.findViewById(R.id.ll_top).performClick();
        assertTrue(wifiManager.isWifiEnabled());
        TestSupport.destroy(controller);

        // With fine location denied, a header tap asks for coarse location as its first requested
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openMain();
        assertEquals("手机权限未开启", text(R.id.tv_no_wifi_title));
        main.findViewById(R.id.ll_top).performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        TestSupport.destroy(controller);

        // With the permission granted but location off, the screen shows the same permission
        // title, and the open button leads to location settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        openMain();
        assertEquals("手机权限未开启", text(R.id.tv_no_wifi_title));
        main.findViewById(R.id.ll_open_wifi).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        TestSupport.destroy(controller);

        // With everything on and no scan results, the header tap shows a toast and opens no
        // dialog.
        shadowOf(location).setLocationEnabled(true);
        openMain();
        assertEquals("附近暂时没有WiFi", text(R.id.tv_no_wifi_title));
        main.findViewById(R.id.ll_top).performClick();
        TestSupport.idle();
        assertEquals("请选择一个网络连接!", TestSupport.latestToastText());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void listIsSortedWithConnectedFirstAndUpdatesOnScan() throws Exception {
        openMain();
        assertEquals("附近暂时没有WiFi", text(R.id.tv_no_wifi_title));

        // Connected to Home at -65 before the scan results arrive through the broadcast.
        TestSupport.connect(app, "Home", -65, "192.168.1.5");
        // Five results: an open network, the connected WPA2 network, a WEP network listed twice
        // with different signals, and one with an empty SSID.
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -75),
                network("Home", "[WPA2-PSK-CCMP][ESS]", -65), network("Office", "[WEP][ESS]", -45),
                network("Office", "[WEP][ESS]", -85), network("", "[ESS]", -30)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestSupport.idle();

        // The connected Home row comes first, then Office at -45 ahead of Cafe at -75. The
        // duplicate Office shows once and the empty SSID not at all. WPA2-PSK shows as WPA/WPA2
        // and an open network shows no security text.
        assertEquals(Arrays.asList("Home WPA/WPA2", "Office WEP", "Cafe "), rows());
        assertEquals("Home", text(R.id.tv_wifi_name));
        assertEquals("已连接", text(R.id.tv_wifi_btn));
        // The header shows the connected name, the connected label and the signal icon for -65.
        assertEquals(R.mipmap.ic_signal_intensity2, icon(R.id.iv_wifi_status));

        // New results arrive only through the refresh; no broadcast is sent.
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Home", "[WPA2-PSK-CCMP][ESS]", -65),
                network("Park", "[ESS]", -50)));
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // Four seconds of looper time let the refresh finish and rebuild the list.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Office and Cafe disappear and Park appears, so the list is replaced rather than merged.
        assertEquals(Arrays.asList("Home WPA/WPA2", "Park "), rows());
    }

    @Test
    public void securedNetworkAsksForAPasswordThenConnects() throws Exception {
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Home", "[WPA2-PSK-CCMP][ESS]", -55)));
        openMain();
        // A secured network that has not been saved opens the password dialog.
        tapRow(0, 0);
        WifiLinkDialog dialog = (WifiLinkDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password_edit);
        Button confirm = dialog.findViewById(R.id.cofirm_button);
        ImageView eye = dialog.findViewById(R.id.iv_eyes);
        // The password starts visible. The first tap masks it and shows the closed eye; the second
        // tap unmasks it again.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.ic_close_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // "short" has 5 characters and leaves confirm disabled. "abcdefg " has 8, counting the
        // trailing space, and enables it.
        password.setText("short");
        assertFalse(confirm.isEnabled());
        password.setText("abcdefg ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // That password is still rejected with an error text, and no network is added.
        assertEquals("请输入正确的密码", ((TextView) dialog.findViewById(R.id.tv_error_desc)).getText().toString());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());

        // A scan changes the list while the dialog is open.
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -40)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestSupport.idle();
        // The dialog still connects to Home, the network it was opened for, even though the new
        // scan has removed Home from the list.
        password.setText("secret123");
        confirm.performClick();
        // Both SSID and key are stored wrapped in quotes.
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", added.SSID);
        assertEquals("\"secret123\"", added.preSharedKey);
        assertFalse(dialog.isShowing());
        // A successful connect closes the dialog and starts the connecting animation with the
        // network name.
        Intent anim = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiAnimActivity.class.getName(), anim.getComponent().getClassName());
        assertEquals("Home", anim.getStringExtra("wifiName"));

        // The shadows report the connection before the state broadcast, so the screen reads Home
        // when it handles the broadcast.
        TestSupport.connect(app, "Home", -55, "192.168.1.5");
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        // 1600 ms of looper time lets the screen's update run after the broadcast; the icon
        // changes to the one for -55.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("Home", text(R.id.tv_wifi_name));
        assertEquals(R.mipmap.ic_signal_intensity3, icon(R.id.iv_wifi_status));

        // The main screen closes before a connect's deferred update runs.
        app.sendBroadcast(connected);
        TestSupport.idle();
        controller.pause().stop().destroy();
        // The test passes if the update still queued when the screen was destroyed runs without
        // throwing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void openAndSavedNetworksConnectWithoutDialog() {
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Free", "[ESS]", -50),
                network("Work", "[WPA2-PSK-CCMP][ESS]", -60)));
        // The password is passed with its own quotes, as saved() stores it unchanged.
        int work = saved("Work", "\"pass1234\"");
        openMain();
        // After a rotation the new screen gets the taps.
        controller.recreate();
        main = controller.get();
        TestSupport.idle();
        // Free at -50 comes before Work at -60; the saved Work row still shows its security text.
        assertEquals(Arrays.asList("Free ", "Work WPA/WPA2"), rows());

        tapRow(0, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Free", shadowOf(main).getNextStartedActivity().getStringExtra("wifiName"));
        // Index 1, since the saved Work network already holds index 0. An open network is added
        // with key management NONE.
        WifiConfiguration free = wifiManager.getConfiguredNetworks().get(1);
        assertEquals("\"Free\"", free.SSID);
        assertTrue(free.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // A saved network is connected without a dialog by enabling its existing id, so no second
        // configuration is added.
        tapRow(1, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Work", shadowOf(main).getNextStartedActivity().getStringExtra("wifiName"));
        assertEquals(2, wifiManager.getConfiguredNetworks().size());
        assertEquals(work, shadowOf(wifiManager).getLastEnabledNetwork().first.intValue());
    }

    @Test
    public void detailsShowTheConnectionAndForgetRemovesIt() throws Exception {
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Home", "[WPA2-PSK-CCMP][ESS]", -55),
                network("Guest", "[WPA-PSK-TKIP][ESS]", -72)));
        saved("Home", "\"secret123\"");
        TestSupport.connect(app, "Home", -55, "192.168.1.5");
        openMain();

        // Row 1 is Guest, because the connected Home row comes first. Its detail icon opens the
        // details for a network that is not connected.
        tapRow(1, R.id.iv_item_wifi_detail);
        WifiDetailDialog detail = (WifiDetailDialog) ShadowDialog.getLatestDialog();
        // -72 shows as 50%, and WPA-PSK-TKIP shows as WPA.
        assertEquals("50%", ((TextView) detail.findViewById(R.id.info_wifi_strength)).getText().toString());
        assertEquals("WPA", ((TextView) detail.findViewById(R.id.info_wifi_encryption)).getText().toString());
        // For a network that is not connected, the bottom button closes the dialog and leaves
        // Home's saved configuration in place.
        detail.findViewById(R.id.info_wifi_bottom_button).performClick();
        assertFalse(detail.isShowing());
        assertEquals(1, wifiManager.getConfiguredNetworks().size());

        // The header opens the details of the connected Home network, with its signal, security,
        // link speed and IP.
        main.findViewById(R.id.ll_top).performClick();
        detail = (WifiDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) detail.findViewById(R.id.info_wifi_ssid)).getText().toString());
        assertEquals("70%", ((TextView) detail.findViewById(R.id.info_wifi_strength)).getText().toString());
        assertEquals("WPA/WPA2", ((TextView) detail.findViewById(R.id.info_wifi_encryption)).getText().toString());
        assertEquals("72Mbps", ((TextView) detail.findViewById(R.id.info_wifi_speed)).getText().toString());
        assertEquals("192.168.1.5", ((TextView) detail.findViewById(R.id.info_wifi_ip)).getText().toString());
        // For the connected network, the bottom button forgets it, removing the saved
        // configuration, and closes the dialog.
        detail.findViewById(R.id.info_wifi_bottom_button).performClick();
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertFalse(detail.isShowing());

        // Once Home is forgotten, the same button opens the disconnect dialog, and its confirm
        // leads to the system WiFi settings.
        main.findViewById(R.id.ll_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.info_wifi_bottom_button).performClick();
        WifiDisconnectDialog disconnect = (WifiDisconnectDialog) ShadowDialog.getLatestDialog();
        disconnect.findViewById(R.id.cofirm_button).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(disconnect.isShowing());
    }
}
