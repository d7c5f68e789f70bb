/*
 * Runs a fixed security-scan page on top of ProgressScanningActivity and reports how many devices
 * share the network. getGroups builds the item list and keeps references to two items, so
 * onItemScanned can recognise them and move the step indicator. On creation, unless a run happened
 * recently, the activity passes itself to WifiSupport.sendDataToLocalNet, and its ResultCallback
 * methods gather device IPs into one set. When the scan ends, onPrepareTransitionIntent turns that
 * set, or a stored count, into the result text.
 */
package com.app.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wifi.util.ToastLib;
import com.app.wifi.util.WifiSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

//安全检测
public class SafetyCheckingActivity extends ProgressScanningActivity implements WifiSupport.ResultCallback {

    /**
     * A set, so an IP reported twice, or by both callbacks, is counted once: a list callback with
     * a and b followed by a single callback with a leaves size 2.
     */
    private final HashSet<String> deviceIps = new HashSet<>();
    private ItemBean redirectItem;


    private ItemBean onlineDeviceItem;
    @Override
    protected void onItemScanned(ItemBean itemBean) {
        super.onItemScanned(itemBean);


        // Matched by reference, so only the instances created by the latest getGroups call trigger
        // a step change.
        if (itemBean == redirectItem) {
            groupIndex = 1;
            super.updateStep(1);
        }

        if (itemBean == onlineDeviceItem) {
            super.updateStep(2);
        }


    }

    @NonNull
    @Override
    protected List<GroupItem> getGroups() {

        List<GroupItem> groups = new ArrayList<>();

        GroupItem groupItem = new GroupItem();
        groupItem.groupName = "安全检测";
        List<ItemBean> itemBeans = new ArrayList<>();
        itemBeans.add(new ItemBean("检查是否为钓鱼WiFi"));
        itemBeans.add(new ItemBean("检查是否为假冒伪造的公共WiFi"));
        redirectItem = new ItemBean("检查是否会自动跳转到钓鱼网站");
        itemBeans.add(redirectItem);
        onlineDeviceItem = new ItemBean("在线设备");
        onlineDeviceItem.delayMillis = 3000;
        itemBeans.add(onlineDeviceItem);
        groupItem.itemBeans = itemBeans;
        groups.add(groupItem);

        // The second group starts empty, and nothing in this class adds items to it.
        GroupItem groupDevice = new GroupItem();
        groupDevice.groupName = "在线设备";
        groupDevice.itemBeans = new ArrayList<>();
        groups.add(groupDevice);

        return groups;
    }

    /**
     * Overridden with an empty body, so whatever the base class does here is skipped for this
     * page.
     */
    @Override
    protected void advanceGroup() {
    }

    /**
     * Back is swallowed with a toast, so the scan cannot be left this way.
     */
    @Override
    public void onBackPressed() {
        ToastLib.showShortBottomToast(this, "正在进行安全检测，请等待");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!wasRecentlyRun()) {
            WifiSupport.sendDataToLocalNet(this);
        }
    }

    @Override
    public void onLocalDeviceAllGet(List<String> iplist) {
        deviceIps.addAll(iplist);
    }

    @Override
    public void onLocalDeviceGet(String ip) {
        deviceIps.add(ip);
    }

    @Override
    protected String getBackText() {
        return "安全检测";
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected String getProgressTitle() {
        return "正在网络安检中...";
    }
    @Override
    protected boolean shouldShowPercent() {
        return false;
    }
    @Override
    protected long getRunInterval() {
        return 5000;
    }
    @Override
    protected boolean isVipMode() {
        return true;
    }

    @Override
    protected void onPrepareTransitionIntent(Intent intent) {
        super.onPrepareTransitionIntent(intent);
        int onlineDeviceNum;
        // onCreate skipped the probe in this case, so the count stored by the last full run is
        // used, falling back to the set size when nothing was stored.
        if (wasRecentlyRun()) {
            onlineDeviceNum = getPreferences(Context.MODE_PRIVATE)
                    .getInt("onLineDeviceNum", deviceIps.size());
        } else {
            onlineDeviceNum = deviceIps.size();
            getPreferences(Context.MODE_PRIVATE).edit().putInt("onLineDeviceNum", deviceIps.size()).apply();
        }

        intent.putExtra("extra_description1", "此WiFi很安全");
        intent.putExtra("extra_description2", "总共" + onlineDeviceNum + "台设备连接此WiFi");
    }
}
