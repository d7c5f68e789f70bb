/*
 * Shows a connecting screen for the network named in the "wifiName" extra, keeps one instance at a
 * time, and decides after ten seconds whether the connection worked. Instances are tracked in a
 * static list, and a new one finishes the others first. The timeout task compares the current SSID
 * with the extra and marks the network in the WIFI_LIST_SP preferences unless it is connected and
 * available.
 */
package com.app.wifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.wifi.R;
import com.app.wifi.util.WifiUtil;

import java.util.LinkedList;

public class WifiAnimActivity extends Activity {
    /**
     * Live instances; entries are removed in both finish and onDestroy.
     */
    public static final LinkedList<WifiAnimActivity> wifiAnimActivity = new LinkedList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until the timeout: 1 when the SSID matches and Wi-Fi is available, 2 when the SSID
     * differs, otherwise still -1.
     */
    int resultCode = -1;
    private final Runnable timeoutTask = () -> {

        WifiManageFragment.isConnect = false;
        if (TextUtils.equals(WifiUtil.getInstance(this).getSSID(),
                getIntent().getStringExtra("wifiName"))) {
            if (WifiUtil.isWifiAvailable(this)) {
                resultCode = 1;
            }
        } else resultCode = 2;
        if (resultCode != 1) {
            SharedPreferences.Editor editor = this.getSharedPreferences("WIFI_LIST_SP", Context.MODE_PRIVATE).edit();
            // The network name is the key; commit writes synchronously before finish runs.
            editor.putBoolean(getIntent().getStringExtra("wifiName"), true);
            editor.commit();
        }
        this.finish();
    };


    @Override
    public void finish() {
        super.finish();
        // Removing the callback here keeps an instance finished by a newer one from running its
        // timeout.
        handler.removeCallbacks(this.timeoutTask);
        wifiAnimActivity.remove(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loop ends because each finish removes that instance from the list.
        while (wifiAnimActivity.size() > 0) {
            wifiAnimActivity.getLast().finish();
        }
        wifiAnimActivity.add(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#00B078"));
        }
        setContentView(R.layout.fragment_wifi_anim);

        ((TextView) findViewById(R.id.tv_wifi_name)).setText(getIntent().getStringExtra("wifiName"));

        // Back is ignored, so within this class only this timeout or a newer instance ends the
        // page.
        handler.postDelayed(this.timeoutTask, 10000);

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(this.timeoutTask);
        wifiAnimActivity.remove(this);
    }

}
