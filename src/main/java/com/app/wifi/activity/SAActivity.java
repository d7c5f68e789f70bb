package com.app.wifi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.app.wifi.MainActivity;
import com.app.wifi.MyApp;
import com.app.wifi.R;
import com.app.wifi.base.BaseActivity;
import com.app.wifi.util.PermissionUtil;
import com.app.wifi.util.SPUtils;
import com.app.wifi.widget.PermissionDialog;
import com.app.wifi.widget.PermissionStatementDialog;
import com.jq.ads.adutil.CSplashHelp;
import com.jq.ads.adutil.CSplashListener;
import com.jq.ads.utils.SplashUtil;

/**
 * Splash page. A first launch shows the permission statement. Later launches show the splash ad,
 * or finish at once when the main page is already resumed.
 */
public class SAActivity extends BaseActivity {

    public static final String TAG = "SplashActivity";

    /**
     * Splash countdown duration (ms)
     */
    private static final long SPLASH_DELAY_MS = 2500;

    /**
     * Permissions required for full functionality
     */
    public static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final int REQUEST_CODE_BASIC_PERMISSION = 123;

    /**
     * Set in onStop, so onResume after returning from elsewhere re-runs the source check.
     */
    private boolean stopped;

    private CountDownTimer splashTimer;
    private PermissionStatementDialog permissionStatementDialog;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Container for the splash ad
     */
    private FrameLayout splashContainer;

    public void getSplashAd() {
        loadSplashAds(SAActivity.this);
    }

    public void loadSplashAds(Activity activity) {
        // Each listener path that leaves this page calls MainActivity.start and finish, except
        // onADDismissed after a click, which leaves navigation to onResume.
        CSplashHelp.getInstance().load(SAActivity.this, splashContainer, "adPositionPage", true, new CSplashListener() {
            @Override
            public void onNoAD(String error) {
                MainActivity.start(SAActivity.this);
                finish();
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADDismissed() {
                if (!adClicked) {
                    MainActivity.start(SAActivity.this);
                    finish();
                }

            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                adClicked = true;
            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When SplashUtil.gotoSetting returns true, this page finishes before any layout or hook
        // is set.
        if (SplashUtil.gotoSetting(this)) {
            finish();
            return;
        }
        initHooks();
        setContentView(R.layout.splash_activity);
        splashContainer = findViewById(R.id.llSplahRoot);

        // key_is_started is written only when a dialog is confirmed, before any permission
        // request. A launch after that takes the ad path even if no permission result arrived.
        boolean isStarted = SPUtils.getInstance().getBoolean("key_is_started");
        if (isStarted) {
            // Main page already resumed: skip the splash and check the launch source.
            if (((MyApp) MyApp.getContext()).isMainResume()) {
                // checkIntentSource finishes this page in both branches and opens main only when no
                // launch source is found.
                checkIntentSource();
                return;
            }
            // Show the normal splash layout and load the splash ad.
            findViewById(R.id.clNormal).setVisibility(View.VISIBLE);

            getSplashAd();
        } else {
            // First start, show the permission statement dialog.
            showPermissionStatement();
        }
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("1.0.0");
    }



    /**
     * Show the permission dialog.
     */
    private void showPermissionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(this, new PermissionDialog.PermissionConfirmedCallback() {
            @Override
            public void onCancel() {
                // Declining closes every activity in the task and ends the process.
                finishAffinity();
                System.exit(0);
            }

            @Override
            public void onConfirmed() {
                // Stored before the request, so the dialogs are not shown on later launches.
                SPUtils.getInstance().put("key_is_started", true);
                // If the permissions are not granted, request them, otherwise go to main UI.
                if (PermissionUtil.lacksPermissions(SAActivity.this, BASIC_PERMISSIONS)) {
                    ActivityCompat.requestPermissions(
                            SAActivity.this,
                            BASIC_PERMISSIONS,
                            REQUEST_CODE_BASIC_PERMISSION);
                } else {
                    MainActivity.start(SAActivity.this);
                    finish();
                }
            }
        });
        permissionDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer to avoid a leak.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void initHooks() {
        // Nothing to do in here.
    }

    private void releaseHooks() {
        // Nothing to do in here.
    }

    /**
     * Reads the launch source from the intent.
     * Without a source, go to main UI; in every case this page finishes.
     */
    private void checkIntentSource() {
        // Before the first-run flag is set this returns without navigating or finishing.
        boolean isStarted = SPUtils.getInstance().getBoolean("key_is_started");
        if (!isStarted) {
            return;
        }
        if (getIntent() == null) {
            // Go to main UI.
            MainActivity.start(this);
            finish();
            return;
        }
        // Source from the data uri, else from the extra.
        String source = null;
        // The data uri's last path segment takes precedence. The extra written by start(context,
        // from) is the fallback, and a null from counts as empty.
        Uri data = getIntent().getData();
        if (data != null) {
            source = data.getLastPathSegment();
        }
        if (TextUtils.isEmpty(source)) {
            source = getIntent().getStringExtra("com.bat.clean.from");
        }
        if (TextUtils.isEmpty(source)) {
            // Go to main UI.
            MainActivity.start(this);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Show permissions statement dialog.
     * Called when this splash activity created.
     */
    private void showPermissionStatement() {
        permissionStatementDialog = new PermissionStatementDialog(this,
                new PermissionStatementDialog.ConfirmedCallback() {
            @Override
            public void onCancel() {
                showPermissionDialog();
            }

            @Override
            public void onConfirmed() {
                SPUtils.getInstance().put("key_is_started", true);
                // If the permissions are not granted, request them, otherwise go to main UI.
                if (PermissionUtil.lacksPermissions(SAActivity.this, BASIC_PERMISSIONS)) {
                    ActivityCompat.requestPermissions(
                            SAActivity.this,
                            BASIC_PERMISSIONS,
                            REQUEST_CODE_BASIC_PERMISSION);
                } else {
                    MainActivity.start(SAActivity.this);
                    finish();
                }
            }
        });
        permissionStatementDialog.show();
    }

    /**
     * Start a countdown that checks the launch source when it finishes.
     */
    private void startSplashTimer() {
        splashTimer = new CountDownTimer(SPLASH_DELAY_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                checkIntentSource();
            }
        };
        splashTimer.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Grant results are not inspected; main opens whether permissions were granted or denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Regardless of the result of the authorization, go directly to main.
        MainActivity.start(SAActivity.this);
        finish();
    }

    boolean adClicked = false;

    @Override
    protected void onResume() {
        // adClicked is set by the ad listener, so returning from a clicked ad lands here. That
        // branch opens main, so the source check is not run after it.
        if (adClicked) {
            MainActivity.start(SAActivity.this);
            finish();
        } else if (stopped) {
            if (splashTimer != null) {
                splashTimer.cancel();
            }
            // Back to app.
            checkIntentSource();
        }
        super.onResume();
    }

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, SAActivity.class);
        intent.putExtra("com.bat.clean.from", from);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "SplashPage";
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    /**
     * Back is swallowed, so the splash cannot be left before it navigates.
     */
    @Override
    public void onBackPressed() {
    }
}
