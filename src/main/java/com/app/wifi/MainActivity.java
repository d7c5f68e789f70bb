package com.app.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.wifi.activity.MineFragment;
import com.app.wifi.activity.WifiManageFragment;
import com.app.wifi.base.BaseActivity;

/**
 * Main screen: the WiFi and Mine tabs, switched with show/hide so that the hidden fragment keeps
 * its state and gets onHiddenChanged.
 */
public class MainActivity extends BaseActivity {
    private Fragment wifiFragment;
    private Fragment mineFragment;
    private TextView wifiTab;
    private TextView mineTab;

    /**
     * Brings the running main screen back to the top, or opens it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tabs are built anew on every create, also after a rotation: the list fragments take
        // their callback in the constructor and cannot be restored from saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        wifiTab = findViewById(R.id.tab_wifi);
        mineTab = findViewById(R.id.tab_mine);
        wifiFragment = WifiManageFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main, wifiFragment)
                .add(R.id.fl_main, mineFragment)
                .hide(mineFragment)
                .commit();
        wifiTab.setOnClickListener(v -> showTab(wifiFragment, mineFragment));
        mineTab.setOnClickListener(v -> showTab(mineFragment, wifiFragment));
        selectTab(wifiTab, mineTab);
    }

    private void showTab(Fragment show, Fragment hide) {
        if (!show.isHidden()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
        if (show == wifiFragment) {
            selectTab(wifiTab, mineTab);
        } else {
            selectTab(mineTab, wifiTab);
        }
    }

    private void selectTab(TextView selected, TextView other) {
        selected.setTextColor(getResources().getColor(R.color.colorPrimary));
        other.setTextColor(getResources().getColor(R.color.color_text_light));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setMainResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).setMainResume(false);
    }

    @Override
    protected String getPageName() {
        return "MainPage";
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }
}
