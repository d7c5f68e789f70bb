/*
 * Drives QR connect end to end under Robolectric. scan() opens MainActivity, taps the scan button,
 * grants the camera permission and builds CaptureActivity from the intent MainActivity launched.
 * It then feeds CaptureActivity's camera one synthetic preview frame holding a QR code and passes
 * the result back to MainActivity. The tests then inspect the shadow WifiManager, the started
 * activities and the toasts, and the controller field hands the main screen to tearDown.
 */
package com.app.wifi.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.app.wifi.MainActivity;
import com.app.wifi.R;
import com.app.wifi.TestSupport;
import com.app.wifi.activity.WifiAnimActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR connect: the scan button, the camera permission, CaptureActivity and the network it adds.
 */
@RunWith(RobolectricTestRunner.class)
public class QrConnectTest {
    /**
     * The side in pixels of the QR image, the frame and the camera preview size; all three must
     * agree for the frame to decode.
     */
    private static final int SIZE = 240;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        TestSupport.destroy(controller);
    }

    /**
     * A preview frame (its luminance plane) showing text as a QR code.
     */
    private static byte[] frame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // Holds one luminance byte per pixel plus half as much again for the 4:2:0 chroma planes,
        // for example 57600 + 28800 = 86400 bytes at 240; the chroma stays zero.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark modules become 0 (black) and light ones 255; get takes the column first, so
                // the image is not transposed.
                frame[y * SIZE + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /**
     * Scans text with CaptureActivity as the main screen starts it, and hands its answer back.
     */
    private MainActivity scan(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Result 0 is PERMISSION_GRANTED, and the shadow grant above makes later permission checks
        // agree with this callback.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        TestSupport.idle();

        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup();
        // The camera field is private, so reflection reaches the instance CaptureActivity opened
        // in order to size its preview and drive its callback.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture.get());
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        // The asserts after this call expect the frame to be decoded and the activity to be
        // finishing before the callback returns.
        shadowOf(camera).invokePreviewCallback(frame(text));
        assertTrue(capture.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        Intent result = shadowOf(capture.get()).getResultIntent();
        // Tearing CaptureActivity down must stop the camera preview.
        capture.pause().stop().destroy();
        assertFalse(shadowOf(camera).isPreviewing());

        // Hands CaptureActivity's result intent to MainActivity as the answer to its scan request;
        // idling lets posted work run.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, result);
        TestSupport.idle();
        return main;
    }

    @Test
    public void wifiCodeAddsTheNetworkAndConnects() throws Exception {
        MainActivity main = scan("WIFI:T:WPA;S:Cafe;P:latte2024;;");
        WifiManager wifiManager = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // The stored configuration keeps the SSID and key in double quotes, while the wifiName
        // extra is the bare name.
        assertEquals("\"Cafe\"", added.SSID);
        assertEquals("\"latte2024\"", added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals(added.networkId, shadowOf(wifiManager).getLastEnabledNetwork().first.intValue());
        Intent anim = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiAnimActivity.class.getName(), anim.getComponent().getClassName());
        assertEquals("Cafe", anim.getStringExtra("wifiName"));
    }

    @Test
    public void otherCodeIsRefused() throws Exception {
        MainActivity main = scan("http://app.example/");
        assertEquals("无法读取二维码信息", TestSupport.latestToastText());
        assertTrue(((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().isEmpty());
    }

    @Test
    public void wifiOffOnlyToasts() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With WiFi off, tapping scan must only show a toast and never request the camera
        // permission.
        main.findViewById(R.id.iv_scan).performClick();
        TestSupport.idle();
        assertEquals("只有开启WiFi，才能扫码连接哦~", TestSupport.latestToastText());
        assertNull(shadowOf(main).getLastRequestedPermission());
    }
}
