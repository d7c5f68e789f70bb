/*
 * Base screen for the app: pressing back, or the toolbar home button, may first open MainActivity
 * and then finishes normally. MainActivity is not opened if the subclass returns false from
 * isNeedLaunchMain, if the page name is "MainPage" or "SplashPage", if MyApp reports the main
 * screen as resumed, or if the "key_is_started" preference is not true. onCreate keeps a reference
 * to the activity and logs where the launch intent came from. Subclasses supply the page name and
 * the fullscreen flag.
 */
package com.app.wifi.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.app.wifi.MainActivity;
import com.app.wifi.MyApp;
import com.app.wifi.util.LogUtils;
import com.app.wifi.util.SPUtils;

public abstract class BaseActivity extends AppCompatActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();
	public static final String SOURCE = "com.bat.clean.from";
	protected boolean launchEnabled=false;
	protected Context activity;
	protected abstract boolean isFullscreen();
	protected abstract String getPageName();
	protected String getSourceTag(){
		return null;
	}
	public boolean isNeedLaunchMain(){
		return true;
	}

	@Override
	public void onBackPressed() {
		// MainActivity is started before super.onBackPressed so it is already launched by the time
		// this activity finishes.
		launchMainActivity();
		super.onBackPressed();
	}

	/**
	 * The checks run in order and each one can stop the launch, so MainActivity opens only from an
	 * inner page when the main screen is not in front. Any exception here is caught so that back
	 * navigation still continues.
	 */
	private void launchMainActivity(){
		try {
			if (!isNeedLaunchMain()) {
				return;
			}
			if (TextUtils.equals("MainPage", getPageName())) {
				return;
			}
			if (TextUtils.equals("SplashPage", getPageName())) {
				return;
			}
			if (((MyApp) MyApp.getContext()).isMainResume()) {
				return;
			}
			if (SPUtils.getInstance().getBoolean("key_is_started")) {
				LogUtils.d("launch MainActivity");
				MainActivity.start(this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		logIntentSource();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Routing home through onBackPressed gives it the same MainActivity check as the
				// hardware back key.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void logIntentSource() {
		Intent intent = getIntent();
		// Only intents that carry the SOURCE extra are logged; a plain launch logs nothing.
		if (intent != null && intent.hasExtra(SOURCE)) {
			String source = intent.getStringExtra(SOURCE);
			LogUtils.dTag(TAG, "source=" + source);
		}
	}
}
