/*
 * Shows either a remote page or shared plain text inside a WebView created in code. onCreate binds
 * the layout, installs the toolbar as the action bar and reads shared text with readIntentData.
 * initWebView then picks the title and either loads the URL extra or wraps the text with
 * HtmlUtils. The WebViewClient and WebChromeClient drive the progress bar and cancel loads that
 * hit certificate errors. For news-sourced pages they also replace the title with the page's own.
 * Other code opens the page through launch, and onNewIntent reloads shared text into the same
 * instance.
 */
package com.app.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.app.wifi.R;
import com.app.wifi.base.BaseActivity;
import com.app.wifi.util.HtmlUtils;

public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys written by launch and read back in initWebView and onReceivedTitle.
     */
    public static final String PARA_SOURCE = "source";
    public static final String PARA_TITLE = "title";
    public static final String PARA_URL = "url";
    /**
     * Source value that lets the page's own title replace the one passed in.
     */
    public static final String SOURCE_NEWS = "source_news";
    private WebView webView;
    private ProgressBar progressBar;
    private String pageTitle;
    private String pageUrl;
    /**
     * Text from a plain-text share; it is shown when no URL is given and is the title fallback.
     */
    private String pageContent;

    private Toolbar toolbar;

    private LinearLayout rootLayout;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handleMailto returns false in every case, so both overloads fall through to the
            // default handling.
            if (handleMailto(url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override// API 21及以上
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // The Uri is null-checked before it is turned into a string.
            if (url != null && handleMailto(url.toString()))
                return true;
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            // The bar is shown on every page start and hidden again either here on finish or by
            // onProgressChanged at 100.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    };

    /**
     * 检查是否为mailto链接并提取邮箱地址，不拦截加载
     */
    private boolean handleMailto(String url) {
        if (url != null) {
            if (url.startsWith("mailto:")) {
                extractMailAddress(url);
            }
        }
        return false;
    }

    //邮箱地址提取
    private String extractMailAddress(String mailUrl) {
        // Splits on every colon: "mailto:name" gives two parts and returns "name", while a URL
        // with a further colon gives three parts and returns null.
        String[] split = mailUrl.split(":");
        return (split != null && split.length == 2)
                ? split[1]
                : null;
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // Only plain-text shares are read; for other intents pageContent and pageTitle keep their
        // previous values.
        if ("text/plain".equals(intent.getType())) {
            pageContent = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            pageTitle = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
        }
    }

    @Override
    protected String getPageName() {
        return "WebPage";
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    private void initWebView() {
        // Built with the application context and added to rootLayout in code; onDestroy removes it
        // again before destroying it.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(webView, layoutParams);

        progressBar = findViewById(R.id.pbLoad);

        Intent intent = getIntent();

        // hasExtra is true even when launch stored a null title, so the shared subject is
        // overwritten with null and the title falls back to pageContent.
        if (intent.hasExtra(PARA_TITLE)) {
            pageTitle = intent.getStringExtra(PARA_TITLE);
        }
        pageUrl = intent.getStringExtra(PARA_URL);


        if (getSupportActionBar() != null) {
            // Relies on setupToolbar having run first; without a support action bar the title is
            // skipped.
            getSupportActionBar().setTitle(TextUtils.isEmpty(pageTitle) ? pageContent : pageTitle);
        }

        configureWebSettings();//WebSetting设置

        // An empty or missing URL extra means the shared text is shown instead.
        if(TextUtils.isEmpty(pageUrl)) {
            loadHtmlContent();
        } else {
            webView.loadUrl(pageUrl);
        }
    }


    private void configureWebSettings() {
        //WebView设置
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden rather than filled; any lower value only updates the
                // progress.
                if (100 == newProgress) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Reads the source from the current intent, so after onNewIntent the new intent's
                // source applies.
                if (TextUtils.equals(SOURCE_NEWS, getIntent().getStringExtra(PARA_SOURCE)))
                {
                    if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
                        getSupportActionBar().setTitle(title);
                    }
                }
            }
        });


        WebSettings webSettings = webView.getSettings();

        // Storage, form data and geolocation are switched on; JavaScript runs, but pages cannot
        // open new windows, and file URLs cannot reach other files or cross-origin content.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 设置是否加载JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        //Zoom settings
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);

        //Font setting
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(16);
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, secure pages do not load insecure subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    private void loadHtmlContent() {
        // pageContent may be null when the intent carried no text; it is passed to HtmlUtils
        // unchanged.
        String htmlData = HtmlUtils.getInstance().buildHtml("", pageContent);

        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    private void setupToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is cleared only where the API provides it.
            toolbar.setElevation(0);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    //打开网页的静态方法
    public static void launch(Context context, String title, String url) {
        // Passes a null source, so pages opened this way keep the given title.
        launch(context, title, url, null);
    }

    public static void launch(Context context, String title, String url, String source) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARA_TITLE, title);
        intent.putExtra(PARA_URL, url);
        intent.putExtra(PARA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_activity);

        this.toolbar = findViewById(R.id.toolbar);

        this.rootLayout = findViewById(R.id.webRoot);

        this.setupToolbar();

        // Read first, so the title and the load decision in initWebView see the text.
        this.readIntentData();

        this.initWebView();
    }

    @Override
    protected void onDestroy() {
        // Detached before destroy, so the view is no longer in the hierarchy when it is torn down.
        rootLayout.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent returns the new intent from here on, so its text is the one read.
        this.setIntent(intent);
        this.readIntentData();
        // Always loads the shared text, even when the new intent carries a URL extra.
        this.loadHtmlContent();
    }
}
