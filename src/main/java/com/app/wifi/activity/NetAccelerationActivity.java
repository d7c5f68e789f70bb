/*
 * Configures the shared progress-scanning screen for network acceleration. It supplies the titles,
 * two check groups of three items each, a zero run interval and the percent display. It also adds
 * the result texts and its own name to the transition intent, and the result screen checks that
 * name. Back presses only show a toast, so the run cannot be left partway through.
 */
package com.app.wifi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wifi.util.ToastLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NetAccelerationActivity extends ProgressScanningActivity {

    public static final String EXTRA_VIP     = "run_vip";


    public static final String EXTRA_EXPERIENCE_VIP = "experience_vip";

    boolean vipMode;

    boolean experienceVip = false;

    @Override
    protected boolean isVipMode() {
        return !vipMode;
    }

    @Override
    public void onBackPressed() {
        ToastLib.showShortBottomToast(this, "正在进行网络加速，请等待");
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected String getProgressTitle() {
        return "网络加速中";
    }

    @Override
    protected String getBackText() {
        return "网络加速";
    }

    @NonNull
    @Override
    protected List<GroupItem> getGroups() {
        List<GroupItem> list = new ArrayList<>();
        GroupItem item = new GroupItem();
        item.groupName = "信号增强";
        List<ItemBean> itemBeans = new ArrayList<>();
        ItemBean itemBean = new ItemBean("提示信号状态稳定性");
        itemBean.delayMillis = vipMode ? 1000L : 3000L;
        itemBeans.add(itemBean);
        itemBean = new ItemBean("防止信号频段干扰");
        itemBean.isVipExclusive = true;
        itemBeans.add(itemBean);
        itemBean = new ItemBean("优化热点链接速率");
        itemBean.isVipExclusive = true;
        itemBeans.add(itemBean);
        item.itemBeans = itemBeans;
        list.add(item);
        item = new GroupItem();
        item.groupName = "速率提升";
        itemBeans = new ArrayList<>();
        itemBean = new ItemBean("加速关键网络节点");
        itemBean.delayMillis = vipMode ? 1000L : 3000L;
        itemBeans.add(itemBean);
        itemBean = new ItemBean("优化关键进程优先级");
        itemBean.isVipExclusive = true;
        itemBeans.add(itemBean);
        itemBean = new ItemBean("清理空闲联网进程");
        itemBean.isVipExclusive = true;
        itemBeans.add(itemBean);
        item.itemBeans = itemBeans;
        list.add(item);
        return list;
    }

    @Override
    protected void onPrepareTransitionIntent(Intent intent) {
        super.onPrepareTransitionIntent(intent);
        // nextInt(11) yields 0 to 10, so the figure shown runs from 10 to 20 inclusive; for
        // example, a draw of 4 shows 14. The super call runs first, so these puts overwrite any
        // same keys it set.
        intent.putExtra(GeneralResultActivity.EXTRA_DESCRIPTION1, "已为您提升" + (new Random().nextInt(11) + 10) + "%网速");
        intent.putExtra(GeneralResultActivity.EXTRA_DESCRIPTION2, "专属加速，快人一步");
        // This value matches, ignoring case, the name that GeneralResultActivity compares against
        // when it sets its flag.
        intent.putExtra(GeneralResultActivity.EXTRA_FROM, "NetAccelerationActivity");
    }

    @Override
    protected long getRunInterval() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set when the base class's setup
        // runs.
        experienceVip = getIntent().getBooleanExtra(EXTRA_EXPERIENCE_VIP, false);
        super.onCreate(savedInstanceState);
        // Recolors the progress text and percent only after super.onCreate has returned, once the
        // base screen's setup is done.
        if (vipMode) {
            progressText.setTextColor(Color.parseColor("#FFF9A5"));
            progressPercent.setTextColor(Color.parseColor("#FFF9A5"));
        }
    }

    @Override
    protected boolean shouldShowPercent() {
        return true;
    }
}
