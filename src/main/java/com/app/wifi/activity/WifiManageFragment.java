/*
 * Hosts the Wi-Fi list inside fl_container and forwards system Wi-Fi broadcasts to it. initView,
 * reached from onCreateView, registers a receiver for four Wi-Fi actions and then adds the list
 * variant chosen by the app_type resource. The receiver maps each broadcast to a list call:
 * enabled, disabled, authentication error, connected, connecting or new scan results. As the
 * WifiConnectCallback, it launches WifiAnimActivity when a connect starts. When a connect
 * finishes, it closes those activities and records the SSID in preferences unless the result is 1.
 * The static isConnect and the instance flag idle must both allow it before the finish handling
 * runs.
 */
package com.app.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.app.wifi.R;
import com.app.wifi.base.BaseFragment;
import com.app.wifi.util.HideScanGuideEvent;
import com.app.wifi.util.ScanGuideEvent;
import com.app.wifi.util.StatusBarUtil;
import com.app.wifi.util.WifiConnectCallback;
import com.app.wifi.util.WifiUtil;

public class WifiManageFragment extends BaseFragment implements WifiConnectCallback {
    public static final String TAG = WifiManageFragment.class.getSimpleName();
    public static boolean isConnect = false;
    /**
     * Starts true and is only cleared by a CONNECTING broadcast, and onWifiConnectFinish needs it
     * false before it acts.
     */
    private boolean idle = true;
    private WifiListFragment listFragment;
    private WifiBroadcastReceiver receiver;

    public class WifiBroadcastReceiver extends BroadcastReceiver {
        public WifiBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(WifiManageFragment.class.getSimpleName(), WifiManageFragment.this.toString());
            Log.e(WifiManageFragment.class.getSimpleName(), WifiManageFragment.this.listFragment.toString());
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                int wifiState = intent.getIntExtra("wifi_state", 0);
                // Only disabled and enabled act. Enabling and disabling, whose value 0 is also
                // the fallback when the extra is absent, change nothing.
                if (wifiState != WifiManager.WIFI_STATE_DISABLING) {
                    if (wifiState != WifiManager.WIFI_STATE_DISABLED) {
                        if (wifiState != WifiManager.WIFI_STATE_ENABLING && wifiState == WifiManager.WIFI_STATE_ENABLED) {
                            WifiManageFragment.this.listFragment.openWifi();
                        }
                    } else {
                        WifiManageFragment.this.listFragment.closeWifi();
                    }
                }
            } else if ("android.net.wifi.supplicant.STATE_CHANGE".equals(intent.getAction())) {
                // The fallback 123 ensures an absent extra never matches ERROR_AUTHENTICATING.
                if (intent.getIntExtra("supplicantError", 123) == WifiManager.ERROR_AUTHENTICATING) {
                    WifiManageFragment.this.listFragment.wifiDisconnected();
                }
            } else if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                Log.i(WifiManageFragment.TAG, "--NetworkInfo--" + info.toString());
                // A broadcast where both states are DISCONNECTED is skipped, and otherwise only
                // matching CONNECTED or matching CONNECTING pairs cause an action.
                if (NetworkInfo.DetailedState.DISCONNECTED != info.getDetailedState() || NetworkInfo.State.DISCONNECTED != info.getState()) {
                    if (NetworkInfo.DetailedState.CONNECTED == info.getDetailedState() && NetworkInfo.State.CONNECTED == info.getState()) {
                        WifiManageFragment.this.listFragment.wifiConnected();
                    } else if (NetworkInfo.DetailedState.CONNECTING == info.getDetailedState() && NetworkInfo.State.CONNECTING == info.getState()) {
                        WifiManageFragment.this.listFragment.wifiConnecting();
                        // Marks that a connection attempt is really under way, which lets
                        // onWifiConnectFinish run.
                        WifiManageFragment.this.idle = false;
                    }
                }
            } else if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
                // New scan results make the list refresh its networks.
                WifiManageFragment.this.listFragment.networkChange();
            }
        }
    }

    private void initFragment() {
        // The receiver is registered before the list fragment exists, and the two are paired again
        // in onDestroy through unregisterReceiver.
        registerReceiver(getContext());
        showListFragment();
    }

    /**
     * Picks the list variant from the app_type string resource, and unknown values use the base
     * list. Each newInstance keeps one instance for this host, so later calls such as from
     * onAnimBack reuse the same fragment.
     */
    private void showListFragment() {
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            String appType = getString(R.string.app_type);
            if (appType.equals("xqwifi")) {
                this.listFragment = WifiListFragment_1.newInstance(WifiManageFragment.this);
            } else if (appType.equals("swblwifi")) {
                this.listFragment = WifiListFragment_2.newInstance(WifiManageFragment.this);
            } else if (appType.equals("test1wifi")) {
                this.listFragment = WifiListFragment_3.newInstance(WifiManageFragment.this);
            } else if (appType.equals("test2wifi")) {
                this.listFragment = WifiListFragment_4.newInstance(WifiManageFragment.this);
            } else {
                this.listFragment = WifiListFragment.newInstance(WifiManageFragment.this);
            }

            // The fragment is added only when it is not already added and no fragment holds the
            // list tag, so repeat calls do not stack copies. commitAllowingStateLoss lets this run
            // even after the host has saved its state.
            if (!this.listFragment.isAdded() && fm.findFragmentByTag(WifiListFragment.TAG) == null) {
                fm.beginTransaction().replace(R.id.fl_container, this.listFragment, WifiListFragment.TAG).commitAllowingStateLoss();
            }
        }
    }

    public static WifiManageFragment newInstance() {
        return new WifiManageFragment();
    }

    @Override
    public void onAnimBack() {
        // Returning from the animation clears the static connect flag and makes sure the list is
        // shown.
        isConnect = false;
        showListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(getContext());
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
        // When shown, the list refreshes its view, ad and permission state. When hidden, it is
        // sent a HideScanGuideEvent.
        if (!isHide) {
            // Reapplies the status-bar mode each time this fragment becomes visible.
            StatusBarUtil.darkMode(getActivity(), false);
            if (this.listFragment != null) {
                this.listFragment.visibleView();
                this.listFragment.showWifiListAd();
                this.listFragment.onScanGuideEvent(new ScanGuideEvent());
            }
        } else if (this.listFragment != null) {
            this.listFragment.hideScanGuide(new HideScanGuideEvent());
        }
    }

    @Override
    public void onWifiConnectFinish(int result, String connectedSsid) {
        // isConnect is cleared first, so a repeated finish callback for the same attempt returns
        // at once.
        if (!this.idle && isConnect) {
            isConnect = false;
            if (getActivity() == null) {
                return;
            }
            String SSID = WifiUtil.getInstance(getActivity()).getSSID();
            String wifiConnectSSID = WifiListFragment.wifiConnectSSID;
            // Any result is forced to 2 when the device is on a different SSID than
            // WifiListFragment.wifiConnectSSID or Wi-Fi is unavailable. For example, a reported 1
            // while the device sits on another network becomes 2.
            if (!TextUtils.equals(SSID, wifiConnectSSID) || !WifiUtil.isWifiAvailable(getContext())) {
                result = 2;
            }
            // The loop repeats until the list is empty, so it relies on each finish() taking that
            // activity out of WifiAnimActivity.wifiAnimActivity.
            while (WifiAnimActivity.wifiAnimActivity.size() > 0) {
                WifiAnimActivity.wifiAnimActivity.getLast().finish();
            }
            if (result != 1) {
                // For every result other than 1, the target SSID is stored as true in
                // WIFI_LIST_SP, and commit writes it synchronously.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("WIFI_LIST_SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean(wifiConnectSSID, true);
                edit.commit();
            }
        }
    }

    @Override
    public void onWifiConnectStart(String ssid, String from) {
        if (getActivity() != null) {
            // The SSID goes to WifiAnimActivity as the wifiName extra.
            startActivity(new Intent(getActivity(), WifiAnimActivity.class).putExtra("wifiName", ssid));
        }
    }

    /**
     * The literal action strings are the WifiManager broadcast actions matched in
     * WifiBroadcastReceiver.onReceive.
     */
    public void registerReceiver(Context context) {
        this.receiver = new WifiBroadcastReceiver();
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        wifiIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        wifiIntentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        wifiIntentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        context.registerReceiver(this.receiver, wifiIntentFilter);
    }

    public void unregisterReceiver(Context context) {
        // The null check skips unregistering when no receiver was ever registered.
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
        }
    }

    protected void initView(View rootView) {
        initFragment();
    }

    protected int getLayoutId() {
        return R.layout.activity_wifi_manage;
    }
}
