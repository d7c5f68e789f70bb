/*
 * Shows nearby Wi-Fi networks in a pull-to-refresh list under a header for the current connection,
 * and lets the user connect, forget a network or join by scanning a QR code. sortScaResult builds
 * WifiBean rows from the scan results, sorts them and moves the connected network to the top.
 * updateViewState then switches the header and the empty-state panel to match one of six status
 * keys. The host drives refreshes through the public hooks such as wifiConnected,
 * wifiDisconnected, wifiPw and networkChange. Sticky EventBus subscribers feed relayed activity
 * and permission results into onActivityResult and onRequestPermissionsResult. State is shared
 * through the wifiBeans list backing the adapter, the WIFILISTSP preferences that decide whether a
 * row tap asks for a password, and the static instance and wifiConnectSSID.
 */
package com.app.wifi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.wifi.R;
import com.app.wifi.adapter.WifiListAdapter;
import com.app.wifi.base.BaseFragment;
import com.app.wifi.bean.WifiBean;
import com.app.wifi.util.AdsSpUtil;
import com.app.wifi.util.HideScanGuideEvent;
import com.app.wifi.util.PermissionUtil;
import com.app.wifi.util.SPUtils;
import com.app.wifi.util.ScanGuideEvent;
import com.app.wifi.util.ToastLib;
import com.app.wifi.util.WifiConnectCallback;
import com.app.wifi.util.WifiSupport;
import com.app.wifi.util.WifiUtil;
import com.app.wifi.zxing.CaptureActivity;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation allows a constructor that takes a callback. A fragment built through the
 * no-argument constructor has a null connectCallback, and each use of the callback in this class
 * is guarded by a null check.
 */
@SuppressLint("ValidFragment")
public class  WifiListFragment extends BaseFragment {

    /**
     * Leaves connectCallback null; the callback-taking constructor below is the one newInstance
     * uses.
     */
    public WifiListFragment() {
    }

    /**
     * Returns one static instance for each callback: the same host gets the same fragment back,
     * and a new host gets a new fragment.
     */
    public static WifiListFragment newInstance(WifiConnectCallback connectCallback) {
        // The callbacks are compared by reference, so a distinct callback object always gets a new
        // fragment, even if it behaves the same. The new fragment then replaces the one held in
        // the static field.
        if (instance == null || instance.connectCallback != connectCallback) {
            instance = new WifiListFragment(connectCallback);
        }
        return instance;
    }

    protected void initView(View rootView) {
        // When the fragment is not added, no views are looked up and no listeners are set, so
        // every view field stays null.
        if (!isAdded()) {
            return;
        }
        initViews(rootView);
        initListeners();
    }

    /**
     * The layout that onCreateView inflates; every id looked up in initViews must exist in it.
     */
    protected int getLayoutId() {
        return R.layout.fragment_wifi_list;
    }

    /**
     * Carries the three arguments of an activity result so they can be relayed as a sticky event;
     * scanQRCodeOfActivityResult unpacks them into onActivityResult.
     */
    public static class ScanQrCodeEventOfActivityResult {
        int requestCode;
        int resultCode;
        Intent data;

        public ScanQrCodeEventOfActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * Carries a permission result for relaying; scanQRCodeOfPermissionResult passes its fields to
     * onRequestPermissionsResult.
     */
    public static class ScanQrCodeEventOfPermissionResult {
        int requestCode;
        String[] permissions;
        int[] grantResults;

        public ScanQrCodeEventOfPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }

    /**
     * Tag used for the Log calls in this class.
     */
    public static final String TAG = WifiListFragment.class.getSimpleName();

    /**
     * Both location permissions are requested together and checked together by
     * PermissionUtil.lacksPermissions. A missing one blocks the list with the permission panel, or
     * with the Wi-Fi-off panel inside sortScaResult.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 界面变量
    private ImageView safetyAnim;
    private Animation animation;
    private ImageView vipIcon;
    private LottieAnimationView vipAnimView;
    /**
     * The view fields from here on are filled in initViews and stay null until onCreateView has
     * run while the fragment was added.
     */
    private LinearLayout topLayout;
    private TextView wifiNameText;
    private TextView wifiButton;
    private TextView openWifiText;
    private ImageView wifiStatusIcon;
    private LinearLayout speedUpLayout;
    private LinearLayout cleanLayout;
    private LinearLayout superSpeedUpLayout;
    private LinearLayout powerSavingLayout;
    private ConstraintLayout safetyLayout;
    private ImageView scanButton;
    private RecyclerView wifiRecyclerView;
    private LinearLayout openWifiLayout;
    private LinearLayout speedTestLayout;
    private SmartRefreshLayout refreshLayout;
    private ViewGroup adContainer;
    private TextView noWifiTitle;
    private TextView noWifiDesc;
    private ImageView notConnectIcon;

    // 状态图标
    protected int notConnectIconRes = R.mipmap.ic_wifi_not_connect;

    /**
     * The mapping is reversed: a WifiSupport.getLevel result of 1 selects signalIcon4Res and 5
     * selects signalIcon0Res.
     */
    protected int signalIcon0Res = R.mipmap.ic_signal_intensity0;
    protected int signalIcon1Res = R.mipmap.ic_signal_intensity1;
    protected int signalIcon2Res = R.mipmap.ic_signal_intensity2;
    protected int signalIcon3Res = R.mipmap.ic_signal_intensity3;
    protected int signalIcon4Res = R.mipmap.ic_signal_intensity4;
    /**
     * Shared by the scanning and connecting states.
     */
    protected int connectingIconRes = R.mipmap.ic_wifi_connecting_status;

    /**
     * Set to the tapped position by both row listeners; -1 until the first tap.
     */
    private int selectedIndex = -1;
    /**
     * Passed to WifiListAdapter in initViews. This class changes the list in place and then calls
     * notifyDataSetChanged, so row positions from the adapter index into this list.
     */
    List<WifiBean> wifiBeans = new ArrayList<>();
    private WifiListAdapter wifiListAdapter;


    /**
     * Status keys for updateViewState, which maps them to the numbers 5, 0, 3, 1, 2 and 4 in the
     * order declared here.
     */
    public static final String PERMISSION_CLOSE = "PERMISSION_CLOSE";
    public static final String WIFI_OPEN = "WIFI_OPEN";
    public static final String WIFI_CONNECTING = "WIFI_CONNECTING";
    public static final String WIFI_CLOSE = "WIFI_CLOSE";
    public static final String WIFI_NONE = "WIFI_NONE";
    public static final String WIFI_SCANING = "WIFI_SCANING";


    /**
     * Preferences file whose keys are SSIDs and whose values say whether a row tap should skip the
     * password dialog. A missing key reads as true, which means ask. setSPWifiInfo writes false
     * when a network is seen connected or saved, and true when the user forgets it.
     */
    public static final String WIFILISTSP = "WIFI_LIST_SP";
    private String lastSsid = "";
    /**
     * Broadcast each time the header shows an available connection in updateViewState.
     */
    public static final String ACTION_WIFI_READY = "com.syn.wnwifi.wifi_ready";
    /**
     * Request code matched by the location branch of onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 997;

    /**
     * Cache for newInstance; one fragment for the most recent callback.
     */
    private static WifiListFragment instance;

    /**
     * Static, so it is shared by every instance. Row taps and QR scans set it to the chosen name.
     * wifiListSet then marks that name as connected in preferences once the current SSID matches
     * and WifiUtil.isWifiAvailable passes.
     */
    public static String wifiConnectSSID;

    /**
     * Told when a connection starts, with a source tag, from a row tap, the link dialog or a QR
     * scan. It is told when a connection finishes from wifiConnected.
     */
    protected WifiConnectCallback connectCallback;
    /**
     * Set when the open-Wi-Fi panel asks for location permission or location settings. visibleView
     * clears it in each branch except the Wi-Fi-off one.
     */
    private boolean pendingScan = false;

    /**
     * Returns true for null or empty; wifiListSet and sortScaResult use it to stop early.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @SuppressLint("ValidFragment")
    public WifiListFragment(WifiConnectCallback connectCallback) {
        // Keeps the callback for the connect-start and connect-finish notifications.
        this.connectCallback = connectCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view. initView runs
        // before the return, so the fields and listeners exist by onResume.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // findViewById returns null for an id missing from the layout, and later calls on that
        // field would throw.
        wifiNameText = rootView.findViewById(R.id.tv_wifi_name);
        wifiRecyclerView = rootView.findViewById(R.id.rv_select_wifi);
        openWifiLayout = rootView.findViewById(R.id.ll_open_wifi);
        openWifiText = rootView.findViewById(R.id.tv_open_wifi);
        wifiStatusIcon = rootView.findViewById(R.id.iv_wifi_status);
        safetyLayout = rootView.findViewById(R.id.iv_safety);
        scanButton = rootView.findViewById(R.id.iv_scan);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        noWifiTitle = rootView.findViewById(R.id.tv_no_wifi_title);
        noWifiDesc = rootView.findViewById(R.id.tv_no_wifi_desc);
        notConnectIcon = rootView.findViewById(R.id.iv_not_connect_icon);
        speedTestLayout = rootView.findViewById(R.id.ll_velocity_measurement);
        wifiButton = rootView.findViewById(R.id.tv_wifi_btn);
        topLayout = rootView.findViewById(R.id.ll_top);
        speedUpLayout = rootView.findViewById(R.id.ll_wifi_speed_up);
        cleanLayout = rootView.findViewById(R.id.ll_wifi_clean);
        superSpeedUpLayout = rootView.findViewById(R.id.ll_wifi_supper_speed_up);
        powerSavingLayout = rootView.findViewById(R.id.ll_wifi_one_key_power_saving);
        safetyAnim = rootView.findViewById(R.id.iv_safety_anim);
        vipIcon = rootView.findViewById(R.id.iv_vip);
        vipAnimView = rootView.findViewById(R.id.lav_vip);
        adContainer = rootView.findViewById(R.id.fl_ad);

        // A new adapter is made each time the view is created, but wifiBeans is a field, so rows
        // built earlier are shown again until the next rebuild.
        wifiListAdapter = new WifiListAdapter(getActivity(), wifiBeans);
        wifiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        wifiRecyclerView.setAdapter(wifiListAdapter);
        // The header drawn while the list is pulled; initListeners sets what a pull does.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
    }

    private void initListeners() {
        // Checks run in order: with Wi-Fi off only a toast shows, so the scanner never opens
        // without Wi-Fi.
        scanButton.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                ToastLib.showShortBottomToast(getActivity(), "只有开启WiFi，才能扫码连接哦~");
            } else if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On grant, the camera branch of onRequestPermissionsResult opens the scanner.
                // Below M there are no runtime permissions and the scanner opens directly.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            } else {
                // startCaptureActivity checks the camera permission again before launching.
                startCaptureActivity();
            }
        });

        // Opens the safety check screen with no Wi-Fi or permission checks.
        safetyLayout.setOnClickListener(v -> startActivity(new Intent(getActivity(), SafetyCheckingActivity.class)));

        // Needs Wi-Fi switched on and then WifiUtil.isWifiAvailable to pass; each failed check
        // shows its own toast and nothing opens.
        speedUpLayout.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                    ToastLib.showShortBottomToast(getActivity(), "只有开启WiFi，才能加速网络哦~");
                } else if (!WifiUtil.isWifiAvailable(getActivity())) {
                    ToastLib.showShortBottomToast(getActivity(), "只有连接WiFi，才能加速网络哦~");
                } else {
                    startActivity(new Intent(getActivity(), NetAccelerationActivity.class));
                }
            }
        });

        // Uses the same checks as visibleView, in the same order; only when all pass does it scan
        // and rebuild the list.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                updateViewState(WIFI_CLOSE);
            } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && PermissionUtil.lacksPermissions(getActivity(), LOCATION_PERMISSIONS)) {
                updateViewState(PERMISSION_CLOSE);
            } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && !WifiUtil.isLocServiceEnable(getContext())) {
                updateViewState(PERMISSION_CLOSE);
            } else {
                WifiUtil.getInstance(getContext()).scanWifi();
                sortScaResult();
            }
            showWifiListAd();
            // Closes the header after a 3000 ms delay whatever branch ran; sortScaResult may close
            // it sooner when it finds results.
            refreshLayout1.finishRefresh(3000);
        });

        // With Wi-Fi off this turns it on, switches to the scanning state and requests a scan,
        // as the top layout does.
        openWifiLayout.setOnClickListener(v -> {
            if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                WifiUtil.getInstance(getActivity()).openWifi();
                updateViewState(WIFI_SCANING);
                WifiUtil.getInstance(getActivity()).scanWifi();
            } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && PermissionUtil.lacksPermissions(getActivity(), LOCATION_PERMISSIONS)) {
                requestLocationPermission();
                // Set after the request; visibleView clears it on the next pass.
                pendingScan = true;
            } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && !WifiUtil.isLocServiceEnable(getContext())) {
                // Sends the user to the location settings and shows the scanning state while a
                // scan is requested.
                WifiUtil.toOpenGPS(getActivity());
                updateViewState(WIFI_SCANING);
                pendingScan = true;
                WifiUtil.getInstance(getActivity()).scanWifi();
            } else {
                WifiUtil.getInstance(getContext()).scanWifi();
                sortScaResult();
            }
        });

        // The first three branches match the open-Wi-Fi panel, except that pendingScan is not set.
        // When every check passes, the header tap manages the current network instead of scanning.
        topLayout.setOnClickListener(v -> {
            if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                WifiUtil.getInstance(getActivity()).openWifi();
                updateViewState(WIFI_SCANING);
                WifiUtil.getInstance(getActivity()).scanWifi();
            } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && PermissionUtil.lacksPermissions(getActivity(), LOCATION_PERMISSIONS)) {
                requestLocationPermission();
            } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && !WifiUtil.isLocServiceEnable(getContext())) {
                WifiUtil.toOpenGPS(getActivity());
                updateViewState(WIFI_SCANING);
                WifiUtil.getInstance(getActivity()).scanWifi();
            } else {
                // An empty current SSID means no network to manage, so only a toast asks the user
                // to pick one.
                if (TextUtils.isEmpty(WifiUtil.getInstance(getActivity()).getSSID())) {
                    ToastLib.showShortBottomToast(getContext(), "请选择一个网络连接!");
                } else {
                    // The detail dialog gets its values from WifiUtil for the current connection,
                    // not from a row: the level passes through WifiSupport.getLevel and the cipher
                    // comes from getCipherType for that SSID.
                    int level = WifiUtil.getInstance(getActivity()).getSignalIntensity();
                    String cipherType = WifiUtil.getCipherType(getContext(), WifiUtil.getInstance(getActivity()).getSSID());
                    WifiDetailDialog wifiDetailDialog = new WifiDetailDialog(getContext(), "忘记WiFi", false, WifiSupport.getLevel(level) + "", cipherType);
                    wifiDetailDialog.setOnWifiDetailListener(new WifiDetailDialog.OnWifiDetailListener() {
                        @Override
                        public void onConfirmClick() {
                            // Writes true before removal, so a later tap on that row opens the
                            // password dialog if the network is secured, even when removal fails.
                            setSPWifiInfo(WifiUtil.getInstance(getActivity()).getSSID(), true);
                            // On success visibleView refreshes the header and list. On failure a
                            // second dialog offers the system Wi-Fi settings, where the user can
                            // forget the network by hand.
                            if (WifiUtil.getInstance(getContext()).removeWifi(WifiUtil.getInstance(getActivity()).getSSID())) {
                                visibleView();
                            } else {
                                WifiDisconnectDialog wifiDisconnectDialog = new WifiDisconnectDialog(getContext());
                                wifiDisconnectDialog.setOnWifiDialogListener(new WifiDisconnectDialog.OnWifiDialogListener() {
                                    @Override
                                    public void onCancelClick() {
                                        if (wifiDisconnectDialog.isShowing()) {
                                            wifiDisconnectDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onConfirmClick() {
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        if (wifiDisconnectDialog.isShowing()) {
                                            wifiDisconnectDialog.dismiss();
                                        }
                                    }
                                });
                                wifiDisconnectDialog.show();
                            }
                            // The detail dialog closes in both outcomes; the disconnect dialog
                            // stays open on its own.
                            wifiDetailDialog.dismiss();
                        }
                    });
                    wifiDetailDialog.show();
                }
            }
        });

        // A tap on the current network offers forget. Any other row shows its level and security
        // in a detail dialog whose button closes it.
        wifiListAdapter.setRightPointClickListener(selectedIndex -> {
            // The position comes from the adapter and indexes wifiBeans directly, so it is only
            // valid while the list has not been rebuilt since the rows were drawn.
            this.selectedIndex = selectedIndex;
            WifiBean wifiBean = wifiBeans.get(selectedIndex);
            if (wifiBean.getWifiName().equals(WifiUtil.getInstance(getActivity()).getSSID())) {
                showWifiForgetDialog(wifiBean);
            } else {
                WifiDetailDialog wifiDetailDialog = new WifiDetailDialog(getContext(), "关闭", true, wifiBean.getLevel(), wifiBean.getCapabilitiesDesc());
                wifiDetailDialog.setOnWifiDetailListener(new WifiDetailDialog.OnWifiDetailListener() {
                    @Override
                    public void onConfirmClick() {
                        // The button only closes the dialog: the network is not connected, so
                        // there is nothing to forget.
                        wifiDetailDialog.dismiss();
                    }
                });
                wifiDetailDialog.show();
            }
        });

        // Records the index and the static wifiConnectSSID before choosing a path, so wifiListSet
        // can later tell that this was the network the user chose.
        wifiListAdapter.setRvItemClickListener((position, ssid) -> {
            this.selectedIndex = position;
            WifiBean wifiBean = wifiBeans.get(position);
            wifiConnectSSID = wifiBean.getWifiName();
            // A tap on the connected network offers to forget it instead of connecting again.
            if (wifiBean.getWifiName().equals(WifiUtil.getInstance(getActivity()).getSSID())) {
                showWifiForgetDialog(wifiBean);
            } else {
                // Asks for a password only when the preference reads true and the row has a
                // security label. Example: an open network has the label "", so it connects
                // directly; a saved WPA network stored as false also connects directly.
                if (getContext().getSharedPreferences(WIFILISTSP, Context.MODE_PRIVATE).getBoolean(wifiBeans.get(position).getWifiName(), true) && !TextUtils.isEmpty(wifiBean.getCapabilitiesDesc())) {
                    showWifiLinkDialog(position);
                } else {
                    // Set before the callback and the connection attempt.
                    WifiManageFragment.isConnect = true;
                    if (connectCallback != null) {
                        connectCallback.onWifiConnectStart(wifiBean.getWifiName(), "WIFIKEY_WIFI_PAGE");
                    }
                    // 断开当前连接的wifi
                    WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        wifiManager.disableNetwork(wifiInfo.getNetworkId());
                    }
                    // The network is added with an empty password and the value -1, so the
                    // connection relies on no password entered here.
                    WifiUtil.getInstance(getActivity()).addNetWork(wifiBean.getWifiName(), "", -1);
                }
            }
        });

        // Same two checks as the speed-up entry, then opens SpeedActivity.
        speedTestLayout.setOnClickListener(v -> {
            // 测网速入口
            if (getActivity() == null) {
                return;
            }
            if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                ToastLib.showShortBottomToast(getActivity(), "只有开启WiFi，才能网络测速哦~");
            } else if (!WifiUtil.isWifiAvailable(getActivity())) {
                ToastLib.showShortBottomToast(getActivity(), "只有连接WiFi，才能网络测速哦~");
            } else {
                Intent intent = new Intent(getActivity(), SpeedActivity.class);
                getActivity().startActivity(intent);
            }
        });

        cleanLayout.setOnClickListener(v -> {
        });

        superSpeedUpLayout.setOnClickListener(v -> {
        });

        powerSavingLayout.setOnClickListener(v -> {
        });
    }

    /**
     * Shows the safety animation at most until a stored flag exists. The flag is written when the
     * 10000 ms timer ends and also whenever the QR scanner is launched, so after the first scan or
     * the first full timer run this returns at once.
     */
    private void showScanGuide() {
        if (safetyAnim == null) {
            return;
        }
        String wifi_scan_guide = AdsSpUtil.getInstance(getActivity()).getString("wifi_scan_guide", "");
        if (!TextUtils.isEmpty(wifi_scan_guide)) {
            return;
        }
        safetyAnim.setVisibility(View.VISIBLE);
        safetyAnim.setImageResource(R.mipmap.icon_anim_safety_check);

        // Ticks every 1000 ms but does nothing on them; only onFinish acts, hiding the image and
        // writing the flag.
        CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The null check covers the case where the view fields were never set.
                if (safetyAnim != null) {
                    AdsSpUtil.getInstance(getContext()).setString("wifi_scan_guide", "WIFI_SCAN_GUIDE");
                    safetyAnim.setVisibility(View.GONE);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Runs on the main thread. The sticky event is removed after handling, so a later registration
     * does not replay the permission result.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void scanQRCodeOfPermissionResult(ScanQrCodeEventOfPermissionResult message) {
        onRequestPermissionsResult(message.requestCode, message.permissions, message.grantResults);
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hideScanGuide(HideScanGuideEvent message) {
        if (safetyAnim != null) {
            safetyAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Like the permission event, this one is removed after handling so it does not replay.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void scanQRCodeOfActivityResult(ScanQrCodeEventOfActivityResult message) {
        // onActivityResult acts only on request code 112 with RESULT_OK; other relayed results
        // pass through to super and nothing more.
        onActivityResult(message.requestCode, message.resultCode, message.data);
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScanGuideEvent(ScanGuideEvent message) {
        if (safetyAnim != null) {
            showScanGuide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            String[] code;
            if (data != null) {
                // By their use below, the returned array's element 0 selects the cipher, element 1
                // is the SSID and element 2 is the password. A null array means the content could
                // not be read.
                code = WifiUtil.getSSIDAndPassword(data.getStringExtra("codedContent"));
                if (code == null) {
                    if (getActivity() != null) {
                        ToastLib.showShortBottomToast(getActivity(), "无法读取二维码信息");
                    }
                    return;
                }
                // When the fragment is detached after a readable scan, it returns silently and no
                // connection is attempted.
                if (getActivity() == null) {
                    return;
                }
                if (connectCallback != null) {
                    connectCallback.onWifiConnectStart(code[1], "WIFIKEY_TOOLS_SCAN_PAGE");
                }
                // Unlike the link dialog, this path does not switch the header to the connecting
                // state before adding the network.
                WifiManageFragment.isConnect = true;
                wifiConnectSSID = code[1];
                WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(code[1], code[2], WifiSupport.getWifiCipher(code[0]));
                WifiSupport.addNetWork(wifiConfig, getActivity());
            } else {
                if (getActivity() != null) {
                    ToastLib.showShortBottomToast(getActivity(), "无法读取二维码信息");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WifiUtil.getInstance(getContext()).scanWifi();
        visibleView();
        showWifiListAd();
    }

    /**
     * The branch order decides which panel wins. Wi-Fi off is checked first, so with Wi-Fi off and
     * no permission the Wi-Fi-off panel shows. Missing permission and disabled location service
     * both show the permission panel. Only when all checks pass is the list rebuilt, and
     * sortScaResult then picks WIFI_OPEN or WIFI_NONE.
     */
    public void visibleView() {
        if (getActivity() == null) {
            return;
        }
        if (!WifiUtil.getInstance(getActivity()).isWifiEnable()) {
            updateViewState(WIFI_CLOSE);
        } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && PermissionUtil.lacksPermissions(getActivity(), LOCATION_PERMISSIONS)) {
            updateViewState(PERMISSION_CLOSE);
            if (pendingScan) {
                pendingScan = false;
            }
        } else if (WifiUtil.getInstance(getActivity()).isWifiEnable() && !WifiUtil.isLocServiceEnable(getContext())) {
            updateViewState(PERMISSION_CLOSE);
            if (pendingScan) {
                pendingScan = false;
            }
        } else {
            sortScaResult();
            if (pendingScan) {
                pendingScan = false;
            }
        }
    }

    /**
     * Host hook that changes only the view state; the list is not touched.
     */
    public void closeWifi() {
        updateViewState(WIFI_CLOSE);
    }

    /**
     * Host hook that shows the list with its current rows and refreshes the header from the
     * current connection; it does not rebuild the rows.
     */
    public void openWifi() {
        updateViewState(WIFI_OPEN);
    }

    /**
     * Only logs; the header is switched to the connecting state by the link dialog, not here.
     */
    public void wifiConnecting() {
        Log.i(TAG, "wifi正在连接");
    }

    /**
     * The list rebuild is deferred by 1500 ms, and onWifiConnectFinish is posted 10 ms after that
     * rebuild, so the callback always runs after visibleView. Both are skipped once the fragment
     * is detached. new Handler() binds to the calling thread's Looper, so this must be called on a
     * thread that has one.
     */
    public void wifiConnected() {
        new Handler().postDelayed(() -> {
            if (getActivity() == null) {
                return;
            }
            Log.i(TAG, "wifi连接上了");
            // Runs before visibleView, so the preference write for wifiConnectSSID is done before
            // visibleView rebuilds the rows.
            wifiListSet(WifiUtil.getInstance(getActivity()).getSSID());
            visibleView();
            new Handler().postDelayed(() -> {
                if (connectCallback != null && getActivity() != null) {
                    connectCallback.onWifiConnectFinish(1, WifiUtil.getInstance(getActivity()).getSSID());
                }
            }, 10);
        }, 1500);
    }

    /**
     * An empty name can move only a row whose name is empty; visibleView then rebuilds the list
     * and the header.
     */
    public void wifiDisconnected() {
        Log.i(TAG, "wifi没连接上");
        wifiListSet("");
        visibleView();
    }

    /**
     * Marks every row as not connected on the caller's thread. The header text and the adapter
     * refresh are posted to the main Looper, so they run on the main thread whatever thread calls
     * this.
     */
    public void wifiPw() {
        Log.i(TAG, "密码不正确");
        for (int i = 0; i < wifiBeans.size(); i++) {
            wifiBeans.get(i).setState("WIFI_STATE_UNCONNECT");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            wifiNameText.setText("WiFi未连接");
            wifiListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Rebuilds through visibleView first, then moves the current SSID to the top of the rebuilt
     * rows.
     */
    public void networkChange() {
        Log.i(TAG, "网络列表变化了");
        visibleView();
        wifiListSet(WifiUtil.getInstance(getActivity()).getSSID());
    }

    /**
     * Moves the first row whose name equals SSID to the top as a fresh copy. The copy carries
     * level, name, quoted SSID, capabilities, security label and the hasConnected flag; any other
     * field keeps the value a new WifiBean has.
     */
    public void wifiListSet(String SSID) {
        WifiBean wifiBeanTemp = new WifiBean();
        // With no rows there is nothing to reorder, and the adapter is not notified.
        if (isNullOrEmpty(wifiBeans)) {
            return;
        }
        List<WifiConfiguration> savedConfigurations = WifiUtil.getInstance(getActivity()).noSameName2(WifiUtil.getInstance(getActivity()).getWifiConfigurationList());
        // Sorting uses WifiBean's own ordering before the match is moved, so the other rows keep
        // that order below it.
        Collections.sort(wifiBeans);
        int index = -1;
        for (int i = 0; i < wifiBeans.size(); i++) {
            WifiBean temp = wifiBeans.get(i);
            // Checking index == -1 limits the work to the first match when names repeat.
            if (index == -1 && temp.getWifiName().equals(SSID)) {
                wifiBeanTemp.setLevel(temp.getLevel());
                wifiBeanTemp.setWifiName(temp.getWifiName());
                wifiBeanTemp.setSSID(temp.getSSID());
                wifiBeanTemp.setCapabilities(temp.getCapabilities());
                // Records the chosen network as connected only when all hold: a name was chosen,
                // the current SSID equals it, this row is that network, and
                // WifiUtil.isWifiAvailable passes.
                if (!TextUtils.isEmpty(wifiConnectSSID)) {
                    if (WifiUtil.getInstance(getActivity()).getSSID().equals(wifiConnectSSID)) {
                        if (temp.getWifiName().equals(wifiConnectSSID)) {
                            if (WifiUtil.isWifiAvailable(getContext())) {
                                setSPWifiInfo(wifiConnectSSID, false);
                            }
                        }
                    }
                }
                if (savedConfigurations != null && savedConfigurations.size() > 0) {
                    for (WifiConfiguration configuration : savedConfigurations) {
                        // Strips quotes from the returned configuration objects in place so they
                        // compare with the bare row name. Example: "\"Home\"" becomes Home; a
                        // second pass changes nothing.
                        configuration.SSID = configuration.SSID.replaceAll("\"", "");
                        if (configuration.SSID.equals(temp.getWifiName())) {
                            temp.setHasConnected(true);
                        }
                    }
                }
                // Label examples: "[WPA2-PSK-CCMP][ESS]" contains both "WPA" and "WPA2" and gets
                // "WPA/WPA2"; "[WEP][ESS]" gets "WEP"; "[ESS]" gets "", which a row tap treats as
                // an open network.
                if (temp.getCapabilities().contains("WPA") && temp.getCapabilities().contains("WPA2")) {
                    temp.setCapabilitiesDesc("WPA/WPA2");
                } else if (temp.getCapabilities().contains("WPA")) {
                    temp.setCapabilitiesDesc("WPA");
                } else if (temp.getCapabilities().contains("WPA2")) {
                    temp.setCapabilitiesDesc("WPA2");
                } else if (temp.getCapabilities().contains("WEP")) {
                    temp.setCapabilitiesDesc("WEP");
                } else if (temp.getCapabilities().contains("EAP")) {
                    temp.setCapabilitiesDesc("EAP");
                } else {
                    temp.setCapabilitiesDesc("");
                }
                wifiBeanTemp.setCapabilitiesDesc(temp.getCapabilitiesDesc());
                wifiBeanTemp.setHasConnected(temp.isHasConnected());
                index = i;
            }
        }
        // Example: rows [A, B, C] with SSID C at index 2 become [C', A, B], where C' is the copy
        // built above.
        if (index != -1) {
            wifiBeans.remove(index);
            wifiBeans.add(0, wifiBeanTemp);
        }
        wifiListAdapter.notifyDataSetChanged();
    }

    /**
     * The list is cleared first, so on every early return below it stays empty until the next
     * successful rebuild.
     */
    public void sortScaResult() {
        wifiBeans.clear();
        // Missing location permission is shown here as the Wi-Fi-off panel, not the permission
        // panel; visibleView has already ruled out that case before it calls this method.
        if (PermissionUtil.lacksPermissions(getActivity(), LOCATION_PERMISSIONS) || !WifiUtil.getInstance(getActivity()).isWifiEnable()) {
            updateViewState(WIFI_CLOSE);
            return;
        }

        // An empty or null scan list gives the no-networks panel; an empty result after noSameName
        // returns with no state change.
        if (WifiUtil.getInstance(getContext()).getWifiList() != null && WifiUtil.getInstance(getContext()).getWifiList().size() >= 1) {
            List<ScanResult> scanResults = WifiUtil.getInstance(getActivity()).noSameName(WifiUtil.getInstance(getContext()).getWifiList());
            List<WifiConfiguration> savedConfigurations = WifiUtil.getInstance(getActivity()).noSameName2(WifiUtil.getInstance(getActivity()).getWifiConfigurationList());
            if (isNullOrEmpty(scanResults)) {
                return;
            }
            for (int i = 0; i < scanResults.size(); i++) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setWifiName(scanResults.get(i).SSID);
                // wifiName holds the bare name for display and comparison, while the SSID field
                // holds it in quotes.
                wifiBean.setSSID("\"" + scanResults.get(i).SSID + "\"");
                // The connected network is stored as false, so tapping it later does not ask for a
                // password.
                if (WifiUtil.getInstance(getActivity()).getSSID().equals(wifiBean.getWifiName())) {
                    if (WifiUtil.isWifiAvailable(getContext())) {
                        setSPWifiInfo(scanResults.get(i).SSID, false);
                    }
                }

                // Saved configurations are matched only while the "wifi_scan_list_times" flag is
                // empty. The flag is written at the end of the first rebuild that finds networks,
                // so hasConnected and these preference writes happen only during that first
                // rebuild.
                if (TextUtils.isEmpty(AdsSpUtil.getInstance(getActivity()).getString("wifi_scan_list_times", ""))) {
                    if (savedConfigurations != null && savedConfigurations.size() > 0) {
                        for (WifiConfiguration configuration : savedConfigurations) {
                            configuration.SSID = configuration.SSID.replaceAll("\"", "");
                            if (configuration.SSID.equals(scanResults.get(i).SSID)) {
                                wifiBean.setHasConnected(true);
                                setSPWifiInfo(wifiBean.getWifiName(), false);
                            }
                        }
                    }
                }

                if (scanResults.get(i).capabilities.contains("WPA") && scanResults.get(i).capabilities.contains("WPA2")) {
                    wifiBean.setCapabilitiesDesc("WPA/WPA2");
                } else if (scanResults.get(i).capabilities.contains("WPA")) {
                    wifiBean.setCapabilitiesDesc("WPA");
                } else if (scanResults.get(i).capabilities.contains("WPA2")) {
                    wifiBean.setCapabilitiesDesc("WPA2");
                } else if (scanResults.get(i).capabilities.contains("WEP")) {
                    wifiBean.setCapabilitiesDesc("WEP");
                } else if (scanResults.get(i).capabilities.contains("EAP")) {
                    wifiBean.setCapabilitiesDesc("EAP");
                } else {
                    wifiBean.setCapabilitiesDesc("");
                }
                wifiBean.setCapabilities(scanResults.get(i).capabilities);
                // The level is kept as the string form of WifiSupport.getLevel, which the detail
                // dialog receives as is.
                wifiBean.setLevel(WifiSupport.getLevel(scanResults.get(i).level) + "");
                wifiBeans.add(wifiBean);
            }

            Collections.sort(wifiBeans);
            int index = -1;
            // There is no break, so if several rows share the current SSID the last one after
            // sorting is the one moved to the top.
            for (int i = 0; i < wifiBeans.size(); i++) {
                if (!TextUtils.isEmpty(WifiUtil.getInstance(getContext()).getSSID())) {
                    if (WifiUtil.getInstance(getContext()).getSSID().equals(wifiBeans.get(i).getWifiName())) {
                        index = i;
                    }
                }
            }
            if (index != -1) {
                WifiBean wifiBean = wifiBeans.get(index);
                wifiBeans.remove(index);
                wifiBeans.add(0, wifiBean);
            }

            // Notify, show the list, close the pull header, then set the first-rebuild flag; the
            // flag write comes last, so saved configurations were already matched during this
            // rebuild.
            wifiListAdapter.notifyDataSetChanged();
            updateViewState(WIFI_OPEN);
            refreshLayout.finishRefresh();
            AdsSpUtil.getInstance(getActivity()).setString("wifi_scan_list_times", "wifi_scan_list_times");
        } else {
            updateViewState(WIFI_NONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    public void showWifiListAd() {
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * commit writes synchronously before returning, so the next preference read sees the value.
     * getActivity() must be non-null here.
     */
    public void setSPWifiInfo(String ssid, boolean hasConnected) {
        SharedPreferences use = getActivity().getSharedPreferences(WIFILISTSP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = use.edit();
        editor.putBoolean(ssid, hasConnected);
        editor.commit();
    }

    /**
     * The keys are first mapped to numbers; an unknown key leaves -1, no case matches and nothing
     * on screen changes.
     */
    private void updateViewState(String wifiStatus) {
        int status = -1;
        switch (wifiStatus) {
            case WIFI_OPEN:
                status = 0;
                break;
            case WIFI_CLOSE:
                status = 1;
                break;
            case WIFI_NONE:
                status = 2;
                break;
            case WIFI_CONNECTING:
                status = 3;
                break;
            case WIFI_SCANING:
                status = 4;
                break;
            case PERMISSION_CLOSE:
                status = 5;
                break;
        }

        switch (status) {
            // Permission panel: the list is hidden and the panel shows the permission icon and
            // texts, plus the open-Wi-Fi text.
            case 5:
                openWifiLayout.setVisibility(View.VISIBLE);
                wifiRecyclerView.setVisibility(View.GONE);
                wifiNameText.setText("WiFi未连接");
                wifiButton.setText("开启权限 扫描WIFI");
                wifiStatusIcon.setImageResource(notConnectIconRes);
                notConnectIcon.setImageResource(R.mipmap.ic_not_perimission);
                noWifiTitle.setText("手机权限未开启");
                noWifiDesc.setText("需要开启定位服务，才能查看附近可用WiFi哦~");
                openWifiText.setVisibility(View.VISIBLE);
                break;
            // Scanning and connecting share this layout and differ only in the button text; they
            // leave the panel's icon and texts as they were.
            case 4:
                openWifiLayout.setVisibility(View.GONE);
                wifiRecyclerView.setVisibility(View.GONE);
                wifiNameText.setText("请稍等");
                wifiButton.setText("扫描中");
                wifiStatusIcon.setImageResource(connectingIconRes);
                break;
            case 3:
                openWifiLayout.setVisibility(View.GONE);
                wifiRecyclerView.setVisibility(View.GONE);
                wifiNameText.setText("请稍等");
                wifiButton.setText("连接中");
                wifiStatusIcon.setImageResource(connectingIconRes);
                break;
            // No networks found: the panel shows and the open-Wi-Fi text is hidden.
            case 2:
                openWifiLayout.setVisibility(View.VISIBLE);
                wifiRecyclerView.setVisibility(View.GONE);
                wifiNameText.setText("WiFi未连接");
                wifiButton.setText("选择WIFI 连接热点");
                wifiStatusIcon.setImageResource(notConnectIconRes);
                notConnectIcon.setImageResource(R.mipmap.ic_not_wifi);
                noWifiTitle.setText("附近暂时没有WiFi");
                noWifiDesc.setText("挪一挪位置更好接收信号哦～");
                openWifiText.setVisibility(View.GONE);
                break;
            // Wi-Fi switched off: the panel shows with the open-Wi-Fi text visible.
            case 1:
                openWifiLayout.setVisibility(View.VISIBLE);
                wifiRecyclerView.setVisibility(View.GONE);
                wifiNameText.setText("WiFi未开启");
                wifiButton.setText("开启WiFi 扫描热点");
                wifiStatusIcon.setImageResource(notConnectIconRes);
                notConnectIcon.setImageResource(R.mipmap.ic_wifi_not_open);
                noWifiTitle.setText("WiFi开关没开启");
                noWifiDesc.setText("需要打开开关，才能查看附近可用WiFi哦~");
                openWifiText.setVisibility(View.VISIBLE);
                break;
            // The only branch that guards against a missing view; it shows the list and derives
            // the header from the current connection.
            case 0:
                if (wifiRecyclerView == null) {
                    return;
                }
                Log.e(WifiManageFragment.class.getSimpleName(), wifiRecyclerView.toString());
                wifiRecyclerView.setVisibility(View.VISIBLE);
                openWifiLayout.setVisibility(View.GONE);
                // An SSID that is empty or contains "unknow" counts as not connected; for example
                // the platform's "<unknown ssid>" contains it. A known SSID still needs
                // WifiUtil.isWifiAvailable to pass before it counts as connected.
                if (!TextUtils.isEmpty(WifiUtil.getInstance(getActivity()).getSSID()) && !WifiUtil.getInstance(getActivity()).getSSID().contains("unknow")) {
                    if (WifiUtil.isWifiAvailable(getContext())) {
                        // Stores the connected name under "wifi_connect_name" each time this
                        // branch runs.
                        SPUtils.getInstance().put("wifi_connect_name", WifiUtil.getInstance(getActivity()).getSSID());
                        wifiNameText.setText(String.valueOf(WifiUtil.getInstance(getActivity()).getSSID()));
                        wifiButton.setText("已连接");
                        try {
                            // A failure to send is printed and ignored, so the header is still
                            // updated.
                            getContext().sendBroadcast(new Intent(ACTION_WIFI_READY));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Example: getLevel returning 2 shows signalIcon3Res; any value outside 1
                        // to 5 shows the not-connected icon.
                        int signalLevel = WifiSupport.getLevel(WifiUtil.getInstance(getActivity()).getSignalIntensity());
                        switch (signalLevel) {
                            case 1:
                                wifiStatusIcon.setImageResource(signalIcon4Res);
                                break;
                            case 2:
                                wifiStatusIcon.setImageResource(signalIcon3Res);
                                break;
                            case 3:
                                wifiStatusIcon.setImageResource(signalIcon2Res);
                                break;
                            case 4:
                                wifiStatusIcon.setImageResource(signalIcon1Res);
                                break;
                            case 5:
                                wifiStatusIcon.setImageResource(signalIcon0Res);
                                break;
                            default:
                                wifiStatusIcon.setImageResource(notConnectIconRes);
                                break;
                        }
                    } else {
                        wifiNameText.setText("WiFi未连接");
                        wifiButton.setText("选择WIFI 连接热点");
                        wifiStatusIcon.setImageResource(notConnectIconRes);
                    }
                } else {
                    wifiNameText.setText("WiFi未连接");
                    wifiButton.setText("选择WIFI 连接热点");
                    wifiStatusIcon.setImageResource(notConnectIconRes);
                }
                break;
        }
    }

    /**
     * Same forget flow as the header tap, but built from the row's stored level and label rather
     * than from WifiUtil.
     */
    private void showWifiForgetDialog(WifiBean wifiBean) {
        WifiDetailDialog wifiDetailDialog = new WifiDetailDialog(getContext(), "忘记WiFi", false, wifiBean.getLevel(), wifiBean.getCapabilitiesDesc());
        wifiDetailDialog.setOnWifiDetailListener(new WifiDetailDialog.OnWifiDetailListener() {
            @Override
            public void onConfirmClick() {
                // Written before removal, so the preference asks for a password next time even if
                // removal fails and the settings dialog is shown.
                setSPWifiInfo(wifiBean.getWifiName(), true);
                if (WifiUtil.getInstance(getContext()).removeWifi(wifiBean.getWifiName())) {
                    visibleView();
                } else {
                    WifiDisconnectDialog wifiDisconnectDialog = new WifiDisconnectDialog(getContext());
                    wifiDisconnectDialog.setOnWifiDialogListener(new WifiDisconnectDialog.OnWifiDialogListener() {
                        @Override
                        public void onCancelClick() {
                            if (wifiDisconnectDialog.isShowing()) {
                                wifiDisconnectDialog.dismiss();
                            }
                        }

                        @Override
                        public void onConfirmClick() {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            if (wifiDisconnectDialog.isShowing()) {
                                wifiDisconnectDialog.dismiss();
                            }
                        }
                    });
                    wifiDisconnectDialog.show();
                }
                wifiDetailDialog.dismiss();
            }
        });
        wifiDetailDialog.show();
    }

    /**
     * Camera request code, matched by the second branch of onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 122;

    /**
     * Re-checks the camera permission so callers need not; without it the request is made and the
     * result handler launches the scanner on grant.
     */
    private void startCaptureActivity() {
        if (getActivity() == null) {
            return;
        }
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            return;
        }
        // Launching the scanner also ends the scan guide: the flag stops showScanGuide from
        // showing it again.
        AdsSpUtil.getInstance(getActivity()).setString("wifi_scan_guide", "WIFI_SCAN_GUIDE");
        if (safetyAnim != null) {
            safetyAnim.setVisibility(View.GONE);
        }
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 112);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty grant arrays are skipped; the platform delivers them when the request is
        // interrupted.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults.length > 0) {
                // Checks the permissions again rather than reading grantResults, so both location
                // permissions must be held to continue.
                if (PermissionUtil.lacksPermissions(getActivity(), LOCATION_PERMISSIONS)) {
                    updateViewState(PERMISSION_CLOSE);
                    if (getActivity() != null) {
                        ToastLib.showShortBottomToast(getActivity(), "获取权限失败");
                    }
                } else if (WifiUtil.getInstance(getActivity()).isWifiEnable()) {
                    visibleView();
                } else {
                    updateViewState(WIFI_CLOSE);
                    if (getActivity() != null) {
                        ToastLib.showShortBottomToast(getActivity(), "获取权限失败");
                    }
                }
            }
        }

        // Only the first grant result is read, and a denial does nothing, so the user stays on the
        // current screen with no message.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AdsSpUtil.getInstance(getActivity()).setString("wifi_scan_guide", "WIFI_SCAN_GUIDE");
            if (safetyAnim != null) {
                safetyAnim.setVisibility(View.GONE);
            }
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 112);
        }
    }

    /**
     * index must be valid when the dialog opens. The row's capabilities are kept then, so confirm
     * picks the cipher of that network even if the list has changed meanwhile.
     */
    private void showWifiLinkDialog(int index) {
        // Name and capabilities are read now, so the listener below does not index wifiBeans
        // again.
        String wifiName = wifiBeans.get(index).getWifiName();
        String capabilities = wifiBeans.get(index).getCapabilities();
        WifiLinkDialog wifiLinkDialog = new WifiLinkDialog(getActivity(), R.style.dialog_download, wifiName, capabilities);
        if (!wifiLinkDialog.isShowing()) {
            wifiLinkDialog.show();
        }
        wifiLinkDialog.setOnWifiDialogListener(new WifiLinkDialog.OnWifiDialogListener() {
            @Override
            public void onCancelClick() {
                wifiLinkDialog.dismiss();
            }

            @Override
            public void onConfirmClick(String ssid, String pw) {
                // Removes any saved network with this SSID before checking the current connection.
                // If the current SSID already equals it, only a success toast shows; otherwise a
                // new configuration with the typed password is added.
                WifiUtil.getInstance(getContext()).removeWifi(ssid);
                if (!TextUtils.isEmpty(WifiUtil.getInstance(getActivity()).getSSID()) && WifiUtil.getInstance(getActivity()).getSSID().equals(ssid)) {
                    ToastLib.showShortBottomToast(getContext(), "已成功连接Wi-Fi");
                    wifiLinkDialog.dismiss();
                } else {
                    WifiManageFragment.isConnect = true;
                    if (connectCallback != null) {
                        connectCallback.onWifiConnectStart(ssid, "WIFIKEY_WIFI_PAGE");
                    }
                    // The header switches to connecting before the network is added; wifiConnected
                    // or wifiDisconnected later bring it back through visibleView.
                    updateViewState(WIFI_CONNECTING);
                    WifiSupport.addNetWork(WifiSupport.createWifiConfig(ssid, pw, WifiSupport.getWifiCipher(capabilities)), getActivity());
                    if (wifiLinkDialog.isShowing()) {
                        wifiLinkDialog.dismiss();
                    }
                }
            }

            @Override
            public void onClickScan() {
                // Same camera flow as the scan button; the link dialog closes on both paths, so
                // after a grant the scanner opens from onRequestPermissionsResult with the dialog
                // gone.
                if (getActivity() == null) {
                    return;
                }
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                    if (wifiLinkDialog.isShowing()) {
                        wifiLinkDialog.dismiss();
                    }
                } else {
                    AdsSpUtil.getInstance(getActivity()).setString("wifi_scan_guide", "WIFI_SCAN_GUIDE");
                    if (safetyAnim != null) {
                        safetyAnim.setVisibility(View.GONE);
                    }
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 112);
                    if (wifiLinkDialog.isShowing()) {
                        wifiLinkDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Requests both location permissions with code 997; the outcome reaches the location branch of
     * onRequestPermissionsResult, directly or through the relayed permission event.
     */
    private void requestLocationPermission() {
        requestPermissions(LOCATION_PERMISSIONS, PERMISSION_REQUEST_LOCATION);
    }
}
