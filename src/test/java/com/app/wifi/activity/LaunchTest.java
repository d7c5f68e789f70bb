/*
 * Drives the launch activity SAActivity through the first-run statement dialog, the permission
 * request and the later-launch splash. The tests check the key_is_started preference and which
 * activity starts next. Each test builds the activity through launch, which stores the controller
 * for tearDown. click always presses a view in the most recently shown dialog, so it acts on
 * whichever dialog opened last.
 */
package com.app.wifi.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.wifi.MainActivity;
import com.app.wifi.MyApp;
import com.app.wifi.R;
import com.app.wifi.TestSupport;
import com.app.wifi.base.BaseActivity;
import com.app.wifi.util.SPUtils;
import com.app.wifi.widget.PermissionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first launch's statement and the later launch's splash.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ActivityController<SAActivity> controller;

    @After
    public void tearDown() {
        TestSupport.destroy(controller);
    }

    private SAActivity launch(Intent intent) {
        // setup() runs create, start and resume, so the dialog or splash logic has already run
        // when the activity is returned.
        controller = Robolectric.buildActivity(SAActivity.class, intent).setup();
        return controller.get();
    }

    private static void click(int id) {
        // Fails with a NullPointerException if no dialog has been shown yet.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void agreeWithoutPermissionsRequestsThemThenOpensMain() {
        SAActivity activity = launch(null);
        click(R.id.btn_use);
        // Agreeing records the first run before any permission answer arrives.
        assertTrue(SPUtils.getInstance().getBoolean("key_is_started"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, every basic permission is requested in one request.
        assertEquals(SAActivity.BASIC_PERMISSIONS.length, request.requestedPermissions.length);
        // The permission request is recorded as a started activity with the request-permissions
        // action, and the launch screen stays open while it waits.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        // Both permissions are denied (-1 is PERMISSION_DENIED), yet main still opens and the
        // launch screen finishes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeWithPermissionsOpensMainAtOnce() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(SAActivity.BASIC_PERMISSIONS);
        SAActivity activity = launch(null);
        click(R.id.btn_use);
        // With all basic permissions already granted, nothing is requested and main opens at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeShowsPermissionDialogWhoseAgreeGoesOn() {
        // Only storage is granted beforehand. After the second dialog's agree, the request made
        // still lists fine location as its second permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SAActivity activity = launch(null);
        // Closing the statement shows a PermissionDialog instead, and the first-run flag stays
        // false until that dialog is agreed to.
        click(R.id.iv_close);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertFalse(SPUtils.getInstance().getBoolean("key_is_started"));
        click(R.id.btn_use);
        assertTrue(SPUtils.getInstance().getBoolean("key_is_started"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void statementLinksOpenThePolicies() {
        SAActivity activity = launch(null);
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc);
        Spanned text = (Spanned) desc.getText();
        String[][] links = {{"《服务协议》", "服务协议", "http://app.example/agreement/"},
                {"《隐私政策》", "隐私政策", "http://app.example/privacy/"}};
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            // Looks for spans one character inside the bracketed title, from start+1 to start+2,
            // so the span over the title's first character is found even if it does not cover the
            // opening bracket.
            ClickableSpan[] spans = text.getSpans(start + 1, start + 2, ClickableSpan.class);
            // Clicking each link opens WebViewActivity with that policy's title and address as
            // extras.
            spans[0].onClick(desc);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(link[1], opened.getStringExtra(WebViewActivity.PARA_TITLE));
            assertEquals(link[2], opened.getStringExtra(WebViewActivity.PARA_URL));
        }
    }

    @Test
    public void laterLaunchShowsVersionAndGoesOnWithoutAd() {
        // Marks a launch after the first, so no statement dialog is shown and the splash layout
        // appears.
        SPUtils.getInstance().put("key_is_started", true);
        SAActivity activity = launch(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNormal).getVisibility());
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Back from a clicked splash ad: main opens once.
        activity.adClicked = true;
        controller.pause().stop().restart().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchOverResumedMainClosesBySource() {
        SPUtils.getInstance().put("key_is_started", true);
        ((MyApp) MyApp.getContext()).setMainResume(true);
        SAActivity activity = launch(null);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroyed here so the second launch starts from clean static state; tearDown then skips
        // the already destroyed first activity.
        TestSupport.destroy(controller);

        // Launched with the widget source while main is resumed, the activity finishes without
        // starting anything.
        activity = launch(new Intent(RuntimeEnvironment.getApplication(), SAActivity.class).putExtra(BaseActivity.SOURCE, "widget"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
