/*
 * Measures network delay, download speed and upload speed with SpeedManager, animates each stage,
 * and then opens GeneralTransitionActivity with the results. startSpeedTest is entered twice: the
 * first call starts the animations and schedules startSpeedMeasure. The SpeedManager callbacks
 * post the stage updates through the main-thread handler, ending with a second startSpeedTest call
 * that sees speedMeasured set and moves on to the result page. The result text is read back from
 * the text views and also stored in this activity's preferences. Back navigation is blocked while
 * a connection exists.
 */
package com.app.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.wifi.R;
import com.app.wifi.base.BaseActivity;
import com.app.wifi.speed.SpeedManager;
import com.app.wifi.speed.listener.SpeedListener;
import com.app.wifi.speed.utils.ConverUtil;
import com.app.wifi.util.NetworkUtils;
import com.app.wifi.util.StatusBarUtil;
import com.app.wifi.util.ToastLib;

public class SpeedActivity extends BaseActivity {
    private TextView downloadText;
    private TextView uploadText;
    private TextView delayText;
    private ImageView backButton;
    private ImageView delayAnimView;
    private ImageView downAnimView;
    private ImageView upAnimView;
    private TextView speedNumText;
    private TextView speedDescText;


    private SpeedManager speedManager;
    /**
     * Main-looper handler, so posted updates run on the UI thread and onDestroy can drop every
     * pending step with one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingTask;

    /**
     * Set only by applyFinalSpeed; it is what makes the next startSpeedTest call open the result
     * page instead of measuring again.
     */
    private boolean speedMeasured = false;
    private String lastSpeed = "";

    private boolean measuring = false;

    private long getLastRunTimestamp() {
        return getPreferences(Context.MODE_PRIVATE).getLong("last_run_timestamp", 0L);
    }

    private void saveLastRunTimestamp() {
        getPreferences(Context.MODE_PRIVATE).edit().putLong("last_run_timestamp",
                System.currentTimeMillis()).apply();
    }

    private void startSpeedTest() {
        //首次调用开始测速，测速完成后再次调用进入结果页
        if (!NetworkUtils.isConnected()) {
            ToastLib.showShortBottomToast(getApplicationContext(),
                    "当前无网络连接，请检查网络连接后重试");
            return;
        }
        if (!speedMeasured) {
            this.startAnimation(this.delayAnimView);
            this.startAnimation(this.downAnimView);
            this.startAnimation(this.upAnimView);
            this.speedDescText.setText("正在测试网络延迟");
            // The 2000 ms wait lets the animations run before SpeedManager is built.
            handler.postDelayed(this::startSpeedMeasure, 2000);
        } else {
            // Result branch: the texts are captured from the views, so they reflect whatever the
            // listeners and applyFinalSpeed wrote there.
            this.saveLastRunTimestamp();

            Intent intent = new Intent(SpeedActivity.this, GeneralTransitionActivity.class);
            intent.putExtra("back_text", "WiFi测速");
            String description1 = "下载速度 " + this.speedNumText.getText().toString();
            String description2 = "上传 " + this.uploadText.getText().toString() +
                    "  |  延迟 " + this.delayText.getText().toString();

            // Stored under the same keys that are put on the intent below.
            getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putString("extra_description1", description1)
                    .apply();

            getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putString("extra_description2", description2)
                    .apply();

            intent.putExtra("extra_description1", description1);
            intent.putExtra("extra_description2", description2);
            intent.putExtra("extra_from",SpeedActivity.class.getSimpleName() );
            startActivity(intent);
            // Finishing removes this page from the back stack, so returning from the result page
            // does not land on a finished test.
            finish();
        }
    }

    private void startSpeedMeasure() {
        speedManager = new SpeedManager.Builder()
                .setNetDelayListener((delay) -> {
                    // Only the delay animation stops here; the download label is posted to the
                    // handler.
                    stopAnimation(delayAnimView);
                    delayText.setText(delay);

                    pendingTask = () -> speedDescText.setText("正在测试下载速度");
                    if (handler != null) {
                        handler.post(pendingTask);
                    }
                })
                .setSpeedListener(new SpeedListener() {

                    @Override
                    public void finishSpeed(long downloadBandwidth, long uploadBandwidth) {
                        // Formatted once and captured by the posted tasks, so the download field
                        // and the headline show the same string.
                        final String[] downloadInfo = ConverUtil.fomartSpeed(downloadBandwidth);
                        // Three tasks are posted with rising delays of 0, 3000 and 4000 ms; each
                        // assignment replaces the field, so it ends up holding only the last task.
                        pendingTask = () -> {
                            stopAnimation(downAnimView);
                            downloadText.setText(downloadInfo[0] + downloadInfo[1]);
                            speedDescText.setText("正在测试上传速度");
                        };
                        if (handler != null) {
                            handler.post(pendingTask);
                        }

                        pendingTask = () -> {
                            final String[] upInfo = ConverUtil.fomartSpeed(uploadBandwidth);
                            stopAnimation(upAnimView);
                            uploadText.setText(upInfo[0] + upInfo[1]);
                            speedDescText.setText("当前网络速度");
                            // Runs 1000 ms before the startSpeedTest task, so speedMeasured is
                            // already true when that task runs.
                            applyFinalSpeed(downloadBandwidth, downloadInfo);
                        };
                        if (handler != null) {
                            handler.postDelayed(pendingTask, 3000);
                        }

                        pendingTask = () -> {
                            // If applyFinalSpeed returned early, speedMeasured is still false here
                            // and this call starts a whole new measurement instead of opening the
                            // result page.
                            startSpeedTest();
                        };
                        if (handler != null) {
                            handler.postDelayed(pendingTask, 4000);
                        }
                    }

                    @Override
                    public void speeding(long bandwidthKb, long bandwidthMb) {
                    }
                })
                .setPindCmd("61.135.169.125")
                .setSpeedCount(100)
                .setSpeedTimeOut(2000)
                .builder();


        speedManager.startSpeed();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    protected int getLayoutId() {
        return R.layout.activity_speed;
    }

    protected void initViews() {
        StatusBarUtil.darkMode(this, false);

        backButton = findViewById(R.id.iv_back);
        // Same rule as onBackPressed: with a connection the button only shows a toast.
        backButton.setOnClickListener(view -> {
            if (NetworkUtils.isConnected()) {
                ToastLib.showShortBottomToast(getApplicationContext(), "正在测速，请稍等");
            } else {
                this.finish();
            }
        });

        delayText = findViewById(R.id.tx_delay);
        downloadText = findViewById(R.id.tx_down);
        uploadText = findViewById(R.id.tx_up);
        //动画视图
        delayAnimView = findViewById(R.id.iv_speed_delay);
        downAnimView = findViewById(R.id.iv_speed_down);
        upAnimView = findViewById(R.id.iv_speed_up);

        speedNumText = findViewById(R.id.tv_speed_num);
        speedDescText = findViewById(R.id.tv_speed_desc);


        // The first test starts as soon as the views are bound; initViews depends on onCreate
        // calling setContentView before it, or these lookups find nothing.
        startSpeedTest();
    }

    @Override
    public void onBackPressed() {
        // The page can be left only while there is no connection; otherwise back shows a toast and
        // the page stays.
        if (NetworkUtils.isConnected()) {
            ToastLib.showShortBottomToast(getApplicationContext(), "正在测速，请稍等");
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        // A page left mid-test stops measuring and posts nothing more, so it opens no result page.
        handler.removeCallbacksAndMessages(null);
        if (speedManager != null) {
            speedManager.stopSpeed();
        }
        super.onDestroy();
    }

    //开始的动画
    public void startAnimation(ImageView imageView) {

        // Each call blanks all three result fields; startSpeedTest calls this three times in a
        // row, so the fields start empty for the run.
        this.delayText.setText("");
        this.downloadText.setText("");
        this.uploadText.setText("");

        //加载指定的动画文件
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);

        // Made visible again because stopAnimation hides the view with GONE.
        imageView.setVisibility(View.VISIBLE);

        if (animation != null) {
            //开始播放
            imageView.startAnimation(animation);
        } else {
            imageView.setAnimation(animation);
            //开始播放
            imageView.startAnimation(animation);
        }
    }

    //停止动画
    public void stopAnimation(ImageView imageView) {
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
    }

    private void applyFinalSpeed(long downloadBandwidth, String[] downInfo) {
        // Expects exactly two parts, which are joined for display; any other shape leaves
        // speedMeasured false, so the scheduled startSpeedTest measures again.
        if (downInfo == null || 2 != downInfo.length) {
            return;
        }
        this.speedMeasured = true;
        this.lastSpeed = downInfo[0] + downInfo[1];
        speedNumText.setText(downInfo[0] + downInfo[1]);
    }
}
