/*
 * Robolectric tests that open the safety check and network acceleration pages from their WiFi-tab
 * entries, then follow them through the transition page to the result page. Each page is opened
 * with open(), which stores its controller in the shared field so tearDown destroys whatever is
 * still open. Because open() replaces the field, tests destroy the current page themselves before
 * opening the next one. runUntilNext and playTransition advance the main looper in steps until a
 * page starts the next one, and they hand back that intent so the following page can be built from
 * it.
 */
package com.app.wifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wifi.MainActivity;
import com.app.wifi.R;
import com.app.wifi.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safety check, network acceleration, and the transition and result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPagesTest {
    /**
     * Controller of the page open() opened last. It is reassigned without the previous page being
     * destroyed, so callers must destroy first.
     */
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        // Destroys only the page open() recorded last. Pages built directly, such as tapEntry's
        // main screen, are destroyed where they are built.
        TestSupport.destroy(controller);
    }

    /**
     * Taps the entry on the WiFi tab and returns what it starts, or null.
     */
    private Intent tapEntry(int id) {
        // A fresh main screen is built only for this tap and destroyed before returning, so the
        // caller opens the started page separately.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(id).performClick();
        // Lets work posted by the click handler run before the started intent is read.
        TestSupport.idle();
        // Null when the tap only shows a toast, which accelerationNeedsWifiOnAndConnected relies
        // on.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        TestSupport.destroy(main);
        return started;
    }

    /**
     * Advances the main looper, in real time too, until the activity starts another one.
     */
    private static Intent runUntilNext(Activity activity, long maxMillis) throws InterruptedException {
        // waited counts looper time, not real time. For example, maxMillis 20_000 gives up to 200
        // rounds, about 4 s of real sleep against 20 s of looper time.
        for (long waited = 0; waited < maxMillis; waited += 100) {
            // Each round also lets a little real time pass, not only looper time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Fails the test instead of returning null when no page was started in time.
        throw new AssertionError("nothing opened");
    }

    /**
     * The intent may be null, as in accelerationCountsEachItemOnceAndStopsWhenLeft. setup() runs
     * the page through create, start and resume before it is returned.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    @Test
    public void safetyCheckCountsDevicesThenShowsResults() throws Exception {
        // The device must be on a WiFi network before the entry is tapped, or the tab would not
        // start the check.
        TestSupport.connect(RuntimeEnvironment.getApplication(), "Home", -50, "127.0.0.9");
        // Kept so the same entry intent can reopen the check later in this test.
        Intent entry = tapEntry(R.id.iv_safety);
        SafetyCheckingActivity check = open(SafetyCheckingActivity.class, entry);
        RecyclerView list = check.findViewById(R.id.kill_virus_reclerview);
        // 1100 ms of looper time lets the first check item finish before its icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // A RecyclerView creates row views only when measured and laid out, so without this
        // getChildAt(0) would have no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ImageView firstIcon = list.getChildAt(0).findViewById(R.id.kill_virus_des_icon);
        assertEquals(R.mipmap.icon_progress_checked, shadowOf(firstIcon.getDrawable()).getCreatedFromResId());

        // The check page itself starts the transition page; its extras carry the texts the result
        // page will show.
        Intent transition = runUntilNext(check, 20_000);
        assertEquals(GeneralTransitionActivity.class.getName(), transition.getComponent().getClassName());
        assertEquals("此WiFi很安全", transition.getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION1));
        String devices = transition.getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION2);
        // The device count is captured from the second text and must be positive.
        Matcher count = Pattern.compile("总共(\\d+)台设备连接此WiFi").matcher(devices);
        assertTrue(devices, count.matches());
        assertTrue(devices, Integer.parseInt(count.group(1)) > 0);
        // Destroyed before playTransition calls open() and overwrites the controller field.
        TestSupport.destroy(controller);

        Intent result = playTransition(transition);
        GeneralResultActivity page = open(GeneralResultActivity.class, result);
        TestSupport.idle();
        // The result page shows the safety check's title and the first text passed down from the
        // check page.
        assertEquals("安全检测", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("此WiFi很安全", ((TextView) page.findViewById(R.id.tv_general_result_desc)).getText().toString());
        TestSupport.destroy(controller);

        // The check is reopened with the same entry intent. It starts its next page at once with
        // the same device text and finishes itself, without running the check again.
        check = open(SafetyCheckingActivity.class, entry);
        Intent again = shadowOf(check).getNextStartedActivity();
        assertEquals(devices, again.getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION2));
        assertTrue(check.isFinishing());
    }

    /**
     * Plays the transition page's animation and returns the result page it opens.
     */
    private Intent playTransition(Intent transition) throws InterruptedException {
        // With the Choreographer paused, animation frames advance only as looper time is advanced,
        // so runUntilNext plays the animation step by step.
        ShadowChoreographer.setPaused(true);
        GeneralTransitionActivity page = open(GeneralTransitionActivity.class, transition);
        // The back text in the intent is shown on the page as soon as it is set up.
        assertEquals(transition.getStringExtra("back_text"),
                ((TextView) page.findViewById(R.id.general_result_back_text)).getText().toString());
        // Up to 10 s of looper time for the animation to finish and open the result page.
        Intent result = runUntilNext(page, 10_000);
        assertEquals(GeneralResultActivity.class.getName(), result.getComponent().getClassName());
        // The four extras must reach the result page unchanged. The name is passed as the
        // assertion message, so a failure shows which extra differs.
        for (String extra : new String[]{"back_text", "extra_description1", "extra_description2", "extra_from"}) {
            assertEquals(extra, transition.getStringExtra(extra), result.getStringExtra(extra));
        }
        // The transition page finishes itself after opening the result page.
        assertTrue(page.isFinishing());
        TestSupport.destroy(controller);
        return result;
    }

    @Test
    public void accelerationRunsToFullThenShowsTheGain() throws Exception {
        TestSupport.connect(RuntimeEnvironment.getApplication(), "Home", -50, "192.168.1.5");
        // The acceleration page is opened from the intent the tab's entry started.
        NetAccelerationActivity acceleration = open(NetAccelerationActivity.class, tapEntry(R.id.ll_wifi_speed_up));
        Intent transition = runUntilNext(acceleration, 20_000);
        // The progress reads 100% by the time the transition page is started.
        assertEquals("100%", ((TextView) acceleration.findViewById(R.id.kill_virus_progress_percent)).getText().toString());
        Matcher gain = Pattern.compile("已为您提升(\\d+)%网速").matcher(transition.getStringExtra("extra_description1"));
        assertTrue(gain.matches());
        int percent = Integer.parseInt(gain.group(1));
        // The reported gain must fall between 10 and 20 percent, both ends included.
        assertTrue(percent >= 10 && percent <= 20);
        TestSupport.destroy(controller);

        Intent result = playTransition(transition);
        GeneralResultActivity page = open(GeneralResultActivity.class, result);
        TestSupport.idle();
        assertEquals(transition.getStringExtra("extra_description1"),
                ((TextView) page.findViewById(R.id.tv_general_result_desc)).getText().toString());
        // The result page is taken through pause, stop and destroy explicitly, so that anything it
        // scheduled can be checked afterwards.
        controller.pause().stop().destroy();
        // Leaving the page leaves nothing scheduled, the delayed ad included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Duration.ZERO here means no task is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void accelerationCountsEachItemOnceAndStopsWhenLeft() {
        ShadowChoreographer.setPaused(true);
        // Opened with no intent and no connection set up, so only the progress counting is
        // exercised.
        NetAccelerationActivity acceleration = open(NetAccelerationActivity.class, null);
        TextView percent = acceleration.findViewById(R.id.kill_virus_progress_percent);
        // Through the first group and into the second one's first item.
        List<String> shown = new ArrayList<>();
        // 66 rounds of 100 ms give 6.6 s of looper time. shown keeps each distinct percent text
        // once, in the order it first appeared.
        for (int i = 0; i < 66; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!shown.contains(percent.getText().toString())) {
                shown.add(percent.getText().toString());
            }
        }
        // Exactly these three values, in this order, mean no item's step was counted twice or
        // skipped.
        assertEquals(Arrays.asList("0%", "16%", "32%"), shown);

        controller.pause().stop().destroy();
        // Ten seconds of looper time after leaving would be enough for the page to finish and open
        // its next page if it were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(acceleration).getNextStartedActivity());
    }

    @Test
    public void accelerationNeedsWifiOnAndConnected() {
        // No network is connected in this case, so the tap opens nothing and shows the connect
        // toast.
        assertNull(tapEntry(R.id.ll_wifi_speed_up));
        assertEquals("只有连接WiFi，才能加速网络哦~", TestSupport.latestToastText());
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With WiFi turned off, the same tap shows a different toast.
        assertNull(tapEntry(R.id.ll_wifi_speed_up));
        assertEquals("只有开启WiFi，才能加速网络哦~", TestSupport.latestToastText());
    }
}
