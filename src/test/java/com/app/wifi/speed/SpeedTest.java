/*
 * Robolectric tests for the speed test page, run against a MockWebServer started for each test.
 * setUp passes the server URL through the "speed.server" system property and tearDown clears it.
 * The server's answers are queued in the order the page requests them: the download, then the
 * upload. openSpeedTest opens the page through the WiFi tab's entry, and runSpeedTest advances
 * real and looper time together until the page starts the transition page. The remaining tests
 * cover failing answers, leaving mid-test, a ping that cannot run, the entry without a connection,
 * and speed formatting.
 */
package com.app.wifi.speed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.app.wifi.MainActivity;
import com.app.wifi.R;
import com.app.wifi.TestSupport;
import com.app.wifi.activity.GeneralResultActivity;
import com.app.wifi.activity.GeneralTransitionActivity;
import com.app.wifi.activity.SpeedActivity;
import com.app.wifi.speed.helper.NetworkDelayRunnable;
import com.app.wifi.speed.utils.ConverUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed test against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    /**
     * Created once per test instance, so each test gets its own port.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The URL ends with "/", the root of the local server.
        System.setProperty("speed.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("speed.server");
        TestSupport.destroy(controller);
        server.shutdown();
    }

    /**
     * Opens the speed test from the WiFi tab.
     */
    private ActivityController<SpeedActivity> openSpeedTest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A connection must be present, or the entry only shows a toast, as
        // entryToastsWithoutConnection checks.
        TestSupport.connect(app, "Home", -50, "127.0.0.1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controller = main;
        main.get().findViewById(R.id.ll_velocity_measurement).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SpeedActivity.class.getName(), open.getComponent().getClassName());
        // The main screen is destroyed before the speed page is built, and controller is moved to
        // the speed page so tearDown destroys it.
        TestSupport.destroy(main);

        ActivityController<SpeedActivity> speed = Robolectric.buildActivity(SpeedActivity.class, open).setup();
        controller = speed;
        return speed;
    }

    /**
     * Runs the speed test until it opens the transition page.
     */
    private Intent runSpeedTest() throws Exception {
        ActivityController<SpeedActivity> speed = openSpeedTest();
        // The deadline is 60 s of real time, since the requests go over real sockets. Each round
        // sleeps 50 ms and advances the looper by 100 ms.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(speed.get()).getNextStartedActivity();
            if (next != null) {
                // The first page the speed test starts must be the transition page.
                assertEquals(GeneralTransitionActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
        }
        throw new AssertionError("the speed test did not finish");
    }

    @Test
    public void measuresDelayDownloadAndUpload() throws Exception {
        // The first answer is a 2 MiB body for the download; the second, empty one answers the
        // upload.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[2 * 1024 * 1024])));
        server.enqueue(new MockResponse());
        Intent result = runSpeedTest();

        // takeRequest returns requests in arrival order, so the GET download comes before the POST
        // upload, which must carry a body.
        RecordedRequest download = server.takeRequest();
        assertEquals("GET", download.getMethod());
        RecordedRequest upload = server.takeRequest();
        assertEquals("POST", upload.getMethod());
        assertTrue(upload.getBodySize() > 0);
        String description1 = result.getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION1);
        String description2 = result.getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION2);
        assertTrue(description1, description1.matches("下载速度 [0-9.]+(B|KB|MB)/s"));
        // Two spaces on each side of the bar, and the delay is in ms with a decimal part.
        assertTrue(description2, description2.matches("上传 [0-9.]+(B|KB|MB)/s {2}\\| {2}延迟 [0-9]+\\.[0-9]+ms"));
    }

    @Test
    public void failingServerStillFinishes() throws Exception {
        // The download gets a 500 and the upload connection is dropped at once, yet the test still
        // reaches the transition page.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Intent result = runSpeedTest();
        assertEquals("下载速度 0B/s", result.getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION1));
    }

    @Test
    public void leavingMidTestStopsIt() throws Exception {
        // Throttled to 64 KiB a second, the 2 MiB body would take about 32 s, so the download is
        // still running when the page is left.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[2 * 1024 * 1024]))
                .throttleBody(64 * 1024, 1, TimeUnit.SECONDS));
        server.enqueue(new MockResponse());
        ShadowChoreographer.setPaused(true);
        ActivityController<SpeedActivity> speed = openSpeedTest();
        TextView delay = speed.get().findViewById(R.id.tx_delay);
        // Waits up to 20 s of real time until the delay text is filled in.
        for (long end = System.currentTimeMillis() + 20_000; delay.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(delay.length() > 0);

        speed.pause().stop().destroy();
        // 40 rounds give 4 s of real time and 8 s of looper time after leaving.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // At most the download request reached the server, so the upload was never sent, and no
        // page was started.
        assertTrue(server.getRequestCount() <= 1);
        assertNull(shadowOf(speed.get()).getNextStartedActivity());
    }

    @Test
    public void pingThatCannotRunReportsFailure() {
        // An array, because the lambda can only assign to elements of a captured final variable.
        String[] reported = {"", ""};
        new NetworkDelayRunnable("/no/such/ping", (delay, succ) -> {
            reported[0] = delay;
            reported[1] = String.valueOf(succ);
        }).run();
        TestSupport.idle();
        // When the command cannot run, the callback receives a null delay and false.
        assertNull(reported[0]);
        assertEquals("false", reported[1]);
    }

    @Test
    public void entryToastsWithoutConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the entry shows a toast and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controller = main;
        main.get().findViewById(R.id.ll_velocity_measurement).performClick();
        TestSupport.idle();
        assertEquals("只有连接WiFi，才能网络测速哦~", TestSupport.latestToastText());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void speedUnits() {
        // 512 stays in bytes with no decimals, 2048 becomes 2.0 KB/s with one decimal, and 3 MiB
        // becomes 3.00 MB/s with two.
        assertArrayEquals(new String[]{"512", "B/s"}, ConverUtil.fomartSpeed(512));
        assertArrayEquals(new String[]{"2.0", "KB/s"}, ConverUtil.fomartSpeed(2048));
        assertArrayEquals(new String[]{"3.00", "MB/s"}, ConverUtil.fomartSpeed(3 * 1024 * 1024));
    }
}
