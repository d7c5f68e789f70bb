/*
 * Robolectric tests for RemoteConfig's sync and getString against a MockWebServer reached through
 * the "config.host" system property. setUp clears the singleton by reflection and resets both
 * static maps, so each test starts with no network values and two known defaults. The sync helper
 * queues one answer, waits for the request, then sleeps while the answer is handled. getString is
 * checked for order: network value, then the default, then an empty string.
 */
package com.app.wifi.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/**
 * Remote config: sync() against a config server on this machine, and getString's order.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The property's value from before the test, restored in tearDown, or cleared if there was
     * none.
     */
    private final String configHost = System.getProperty("config.host");

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("config.host", server.url("/config").toString());
        // The singleton field is set to null so that instance() builds a new one that uses this
        // test's server URL.
        Field instance = RemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RemoteConfig.netWorkMaps = new HashMap<>();
        RemoteConfig.defaultMaps.clear();
        // The defaults are padded with spaces; getString returns them trimmed, as "from default"
        // and "off".
        RemoteConfig.defaultMaps.put("notice", " from default ");
        RemoteConfig.defaultMaps.put("ad_switch", " off ");
    }

    @After
    public void tearDown() throws Exception {
        if (configHost == null) {
            System.clearProperty("config.host");
        } else {
            System.setProperty("config.host", configHost);
        }
        server.shutdown();
    }

    /**
     * Syncs against the server's next answer and waits until the answer has been handled.
     */
    private RecordedRequest sync(MockResponse answer) throws Exception {
        server.enqueue(answer);
        RemoteConfig.instance().sync();
        // Blocks until the request reaches the server.
        RecordedRequest request = server.takeRequest();
        // The answer is handled after the request arrives, so the helper waits 500 ms before
        // values are read.
        Thread.sleep(500);
        return request;
    }

    @Test
    public void normalAnswerServesNetworkValuesBeforeDefaults() throws Exception {
        assertEquals("from default", RemoteConfig.instance().getString("notice"));
        RecordedRequest request = sync(new MockResponse().setBody("{\"status\":0,\"data\":{\"notice\":\" from network \"}}"));
        assertEquals("/config", request.getRequestUrl().encodedPath());
        // The request carries the package name as the pkgName query parameter.
        assertEquals("com.swbl.blwifi", request.getRequestUrl().queryParameter("pkgName"));
        // A network value is returned with its spaces kept, unlike a trimmed default.
        assertEquals(" from network ", RemoteConfig.instance().getString("notice"));
        assertEquals("off", RemoteConfig.instance().getString("ad_switch"));
        // A key that is in neither map gives an empty string.
        assertEquals("", RemoteConfig.instance().getString("missing"));
    }

    @Test
    public void closedAnswerHidesEveryKey() throws Exception {
        // Status 1 makes getString return an empty string for every key, the defaults included.
        sync(new MockResponse().setBody("{\"status\":1,\"data\":{\"notice\":\"from network\"}}"));
        assertEquals("", RemoteConfig.instance().getString("notice"));
        assertEquals("", RemoteConfig.instance().getString("ad_switch"));
    }

    @Test
    public void badAnswersKeepTheEarlierValues() throws Exception {
        sync(new MockResponse().setBody("{\"status\":0,\"data\":{\"notice\":\"kept\"}}"));
        // A truncated body, a 500 answer and an unreachable server each leave the earlier network
        // value in place.
        sync(new MockResponse().setBody("{\"status\":0,\"data\":"));
        assertEquals("kept", RemoteConfig.instance().getString("notice"));
        sync(new MockResponse().setResponseCode(500).setBody("{\"status\":1}"));
        assertEquals("kept", RemoteConfig.instance().getString("notice"));
        server.shutdown();
        // The server is down, so there is no request to take; the test only waits.
        RemoteConfig.instance().sync();
        Thread.sleep(500);
        assertEquals("kept", RemoteConfig.instance().getString("notice"));
    }
}
