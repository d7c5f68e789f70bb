/*
 * Helpers shared by the Robolectric tests: they run posted main-looper work, tear down an activity
 * together with the list fragments' static instances, read the last toast, fake a WiFi connection
 * and find a fragment by type. destroy is meant to run after every test, so one test's static
 * fragment state does not reach the next test in the same process.
 */
package com.app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.wifi.activity.WifiListFragment;
import com.app.wifi.activity.WifiListFragment_2;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests.
 */
public class TestSupport {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Destroys the activity and forgets the list fragments' static instances, which the app keeps
     * for the life of the process.
     */
    public static void destroy(ActivityController<?> controller) {
        // Skips the lifecycle calls when the activity is already destroyed, so a test that
        // destroyed it itself before launching again can still pass through tearDown.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        try {
            for (Class<?> type : new Class<?>[]{WifiListFragment.class, WifiListFragment_2.class}) {
                // Clears the private static field named instance on each of the two fragment
                // classes by reflection. A missing field turns into an AssertionError that fails
                // the test.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String latestToastText() {
        View view = ShadowToast.getLatestToast().getView();
        // A toast with a custom view is read from its toastlib_text view; a plain toast has no
        // view, so its text is taken directly.
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.toastlib_text)).getText().toString();
    }

    /**
     * The phone as connected over WiFi to ssid.
     */
    public static void connect(Context context, String ssid, int rssi, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiManager reports SSIDs wrapped in double quotes, so "Home" is stored as "\"Home\"",
        // matching what the app reads on a device.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(72);
        // A numeric address literal is parsed without any name lookup.
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Also marks the active network as a connected WiFi network, so code that checks
        // connectivity agrees with the WifiManager data.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager; if none is
     * found, the test fails.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
