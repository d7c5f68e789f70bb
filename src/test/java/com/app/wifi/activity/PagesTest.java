/*
 * Exercises the secondary screens through Robolectric. It covers back navigation from settings;
 * the Mine tab's install-day count, share and page entries; the settings temperature-unit dialog,
 * cache clearing and policy links; the web page's address, shared-text and back handling; the
 * feedback mail; and the about screen. open builds and sets up any activity and stores its
 * controller for tearDown. started reads the next intent an activity launched and returns its
 * class name.
 */
package com.app.wifi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wifi.MainActivity;
import com.app.wifi.MyApp;
import com.app.wifi.R;
import com.app.wifi.TestSupport;
import com.app.wifi.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back to the main screen, the Mine tab, settings, web, feedback and about.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        TestSupport.destroy(controller);
    }

    /**
     * Keeps only the latest controller. A test that opens a second activity lets tearDown handle
     * just that one.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    private static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which the assertNull checks rely on. Each call
        // removes the intent it returns, so the next call sees the following start.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void backOpensMainUnlessItIsResumed() {
        SPUtils.getInstance().put("key_is_started", true);
        SettingsActivity settings = open(SettingsActivity.class, null);
        // Main is not resumed here, so back opens it.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(settings));

        ((MyApp) MyApp.getContext()).setMainResume(true);
        settings = open(SettingsActivity.class, null);
        settings.onBackPressed();
        assertNull(started(settings));
    }

    @Test
    public void mineTabShowsDaysAndOpensItsPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Install time is set to three days and one second ago, and the label shows "3". That is
        // 259201000 ms, which gives 3 whole days at 86400000 ms each; the remainder is dropped.
        info.firstInstallTime = System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS - 1000;
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        TestSupport.idle();
        assertEquals("3", ((TextView) main.findViewById(R.id.tvDay)).getText().toString());

        main.findViewById(R.id.mineShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("WiFi助手", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/share/"));

        main.findViewById(R.id.mineSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), started(main));
        main.findViewById(R.id.mineFeedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(main));
    }

    @Test
    public void settingsUnitDialogSavesOnlyConfirmedChoice() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        TextView unit = settings.findViewById(R.id.tv_temp_unit);
        assertEquals("摄氏度(℃)", unit.getText().toString());

        settings.findViewById(R.id.ll_temp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second item (Fahrenheit, as the later check shows) and then cancels. The
        // stored preference keeps its default of true and the label stays Celsius.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // The default of true means a missing key also reads as Celsius.
        assertTrue(SPUtils.getInstance().getBoolean("key_is_celsius_unit", true));
        assertEquals("摄氏度(℃)", unit.getText().toString());

        settings.findViewById(R.id.ll_temp).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        // The same choice confirmed with the positive button is saved as false, and the label
        // switches to Fahrenheit.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(SPUtils.getInstance().getBoolean("key_is_celsius_unit", true));
        assertEquals("华氏度(℉)", unit.getText().toString());
    }

    @Test
    public void settingsClearsCacheAndOpensPages() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, null);
        File cached = new File(new File(settings.getCacheDir(), "dir"), "file");
        // A file inside a subfolder of the cache, so clearing is checked to remove nested content;
        // both calls succeed in a fresh cache.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        settings.findViewById(R.id.tv_clear).performClick();
        TestSupport.idle();
        assertFalse(cached.exists());
        assertEquals("缓存已清理", TestSupport.latestToastText());

        settings.findViewById(R.id.tv_yinsi).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals("http://app.example/privacy/", web.getStringExtra(WebViewActivity.PARA_URL));
        settings.findViewById(R.id.tv_xieyi).performClick();
        web = shadowOf(settings).getNextStartedActivity();
        assertEquals("http://app.example/agreement/", web.getStringExtra(WebViewActivity.PARA_URL));
        settings.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings));
    }

    private static WebView webView(WebViewActivity activity) {
        LinearLayout root = activity.findViewById(R.id.webRoot);
        // The page's WebView is taken as the last child of webRoot.
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void webPageLoadsUrlOrWrappedTextAndWalksBack() {
        Context app = RuntimeEnvironment.getApplication();
        WebViewActivity page = open(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.PARA_TITLE, "隐私政策").putExtra(WebViewActivity.PARA_URL, "http://app.example/privacy/"));
        WebView webView = webView(page);
        assertEquals("http://app.example/privacy/", shadowOf(webView).getLastLoadedUrl());
        // The page must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("隐私政策", page.getSupportActionBar().getTitle().toString());

        // While the WebView has history, back steps back once and the page stays open; without
        // history, back finishes it.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Destroyed before reopening, because open replaces the stored controller.
        TestSupport.destroy(controller);

        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Note").putExtra(Intent.EXTRA_TEXT, "a < b");
        // The manifest routes plain-text shares to WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), app.getPackageManager().resolveActivity(shared, 0).activityInfo.name);
        page = open(WebViewActivity.class, shared);
        String html = shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
        // Shared text is HTML-escaped before loading, so "a < b" appears as "a &lt; b", and the
        // subject becomes the title.
        assertTrue(html.contains("a &lt; b"));
        assertEquals("Note", page.getSupportActionBar().getTitle().toString());

        // A second share while the page is open shows the new text.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "second note"));
        assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("second note"));
    }

    @Test
    public void feedbackNeedsTextThenGoesToMail() {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        feedback.findViewById(R.id.btn_send).performClick();
        // Sending with empty text shows a toast and keeps the page open.
        TestSupport.idle();
        assertEquals("请输入反馈内容", TestSupport.latestToastText());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("slow list");
        feedback.findViewById(R.id.btn_send).performClick();
        // With text, a mailto intent carries the text as its body, and the page finishes.
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@app.example"), mail.getData());
        assertEquals("slow list", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("WiFi助手", ((TextView) about.findViewById(R.id.tv_about_name)).getText().toString());
        // The version name is shown with a leading "V".
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }
}
