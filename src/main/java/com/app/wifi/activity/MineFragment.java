/*
 * Builds the "mine" tab. onCreateView inflates the layout, and onViewCreated wires it up: it shows
 * a day count from Utils, hooks the share, settings and feedback rows to their actions, and loads
 * an express ad. The ad fills a container at the full screen width.
 */
package com.app.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wifi.R;
import com.app.wifi.base.BaseFragment;
import com.app.wifi.util.Utils;
import com.jq.ads.adutil.CExpressHelp;
import com.jq.ads.adutil.CExpressListener;
import com.jq.ads.utils.Util;

/**
 * 我的Fragment
 */

public class MineFragment extends BaseFragment {
    public static final String TAG = "MineFragment";
    private FrameLayout expressContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * Runs from onViewCreated, so root is the freshly inflated layout; expressContainer has to be
     * assigned before loadExpressAd reads it.
     */
    private void initViews(View root){
        // The day difference is computed from the application object and shown as plain digits in
        // tvDay.
        int day= Utils.getDiffDay(Utils.getApp());
        ((TextView) root.findViewById(R.id.tvDay)).setText(String.valueOf(day));

        root.findViewById(R.id.mineShare).setOnClickListener(view -> {
            // The share text is a string resource formatted with a share address, and the app name
            // is used as the title.
            Utils.share(activity,getString(R.string.app_name),getString(R.string.main_nav_share_content,"http://app.example/share/"));
        });
        root.findViewById(R.id.mineSetting).setOnClickListener(view -> {
            SettingsActivity.start(activity);
        });
        // Feedback opens through a plain explicit intent from getActivity, while settings goes
        // through SettingsActivity's own start method.
        root.findViewById(R.id.mineFeedback).setOnClickListener(view -> startActivity(new Intent(getActivity(),FeedbackActivity.class)));
        expressContainer = root.findViewById(R.id.expressContainer);
        loadExpressAd();
    }

    /**
     * Takes no arguments, so a fragment recreated by the framework through the default constructor
     * behaves the same as a fresh one.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void loadExpressAd() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The screen width in pixels is converted with Util.px2dip before being passed as the ad
        // width, with 0 given as the height; the container must already be set, or the helper has
        // nowhere to draw the ad.
        int width = Util.px2dip(getActivity(), displayMetrics.widthPixels);

        CExpressHelp.getInstance().load(getActivity(), expressContainer,"app_in", "mode_view", true, width, 0, new CExpressListener() {
            @Override
            public void onLoad() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onNoAD(String s) {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
    }
}
