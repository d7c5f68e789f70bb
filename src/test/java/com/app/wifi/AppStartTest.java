/*
 * Robolectric tests for the first screens. The launch activity must show the permission statement
 * dialog with its agreement and privacy wording, and the main activity must switch between the
 * WiFi and Mine tab fragments. Each test stores its controller, so tearDown can destroy the
 * activity and clear the static fragment instances through TestSupport.
 */
package com.app.wifi;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.wifi.activity.MineFragment;
import com.app.wifi.activity.SAActivity;
import com.app.wifi.activity.WifiManageFragment;
import com.app.wifi.widget.PermissionStatementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        TestSupport.destroy(controller);
    }

    @Test
    public void launcherShowsPrivacyStatement() {
        controller = Robolectric.buildActivity(SAActivity.class).setup();
        // The dialog is shown during setup, so the most recently created dialog is the statement.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionStatementDialog && dialog.isShowing());
        TextView desc = dialog.findViewById(R.id.tv_desc);
        assertTrue(desc.getText().toString().contains("《服务协议》与《隐私政策》"));
    }

    @Test
    public void mainScreenSwitchesTabs() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = (MainActivity) controller.get();
        // Both tab fragments are added up front; switching only hides and shows them, so the same
        // two objects are checked after each click.
        Fragment wifi = TestSupport.fragment(activity, WifiManageFragment.class);
        Fragment mine = TestSupport.fragment(activity, MineFragment.class);
        assertTrue(wifi.isVisible());
        assertTrue(mine.isHidden());

        activity.findViewById(R.id.tab_mine).performClick();
        // Runs any fragment transaction the click posted to the main looper before visibility is
        // asserted.
        TestSupport.idle();
        assertTrue(wifi.isHidden());
        assertTrue(mine.isVisible());

        activity.findViewById(R.id.tab_wifi).performClick();
        TestSupport.idle();
        assertTrue(wifi.isVisible());
        assertFalse(mine.isVisible());
    }
}
