/*
 * Hosts the result screen shown after a task finishes. onCreate reads the intent extras and sets
 * up a toolbar titled from the back-text extra. It then places a GeneralResultFragment, built from
 * that text and the first description, into the frame container. The toolbar's navigation icon
 * closes the screen through onBackPressed, and the home menu item closes it through finish.
 * showAds asks the full-screen video helper for an ad; when none is available, it closes the
 * activity after a short delay with no exit animation.
 */
package com.app.wifi.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.wifi.R;
import com.app.wifi.base.BaseFragment;
import com.jq.ads.adutil.CFullScreenVideoHelp;
import com.jq.ads.adutil.CFullScreenVideoListener;
import com.jq.ads.utils.CpmUtil;

public class GeneralResultActivity extends AppCompatActivity {

	public static final String EXTRA_DESCRIPTION1 = "extra_description1";

	public static final String EXTRA_DESCRIPTION2 = "extra_description2";

	public static final String EXTRA_BACK_TEXT = "back_text";

	public static final String EXTRA_FROM = "extra_from";

	protected BaseFragment resultFragment;

	private int backPressCount  = 0;

	private boolean adShown = false;

	private FrameLayout resultFrame;

	private ImageView tickView;

	/**
	 * Must run after setContentView, because the toolbar is looked up in the inflated layout; a
	 * missing back-text extra falls back to a fixed default title.
	 */
	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		String backText = getIntent().getStringExtra(EXTRA_BACK_TEXT);
		if (backText != null) {
			toolbar.setTitle(backText);
		} else {
			toolbar.setTitle("返回");
		}
		setSupportActionBar(toolbar);
		// Elevation can only be set from API 21 on; a value of zero removes the toolbar's shadow
		// under the action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(0);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// The navigation click goes through onBackPressed rather than finish, so the press counter
		// is incremented for toolbar clicks as well as for the hardware back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Counted before the superclass call, which may finish the activity.
		backPressCount++;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_result);
		resultFrame = findViewById(R.id.activity_general_result_frame);
		// Only a case-insensitive match on this exact name sets the flag; a null extra leaves it
		// false, since equalsIgnoreCase called on the literal returns false for null.
		String from = getIntent().getStringExtra(EXTRA_FROM);
		boolean fromNetAcc = false;
		if ("NetAccelerationActivity".equalsIgnoreCase(from)) {
			fromNetAcc = true;
		}
		setupToolbar();
		String description1 = getIntent().getStringExtra(EXTRA_DESCRIPTION1);
		String description2 = getIntent().getStringExtra(EXTRA_DESCRIPTION2);
		if (description1 == null) {
			description1 = "清理完成";
		}
		// The fragment gets description1, so a missing extra shows the default label above.
		resultFragment = GeneralResultFragment.newInstance(getIntent().getStringExtra(EXTRA_BACK_TEXT), description1);
		// replace discards any fragment already in the frame, including one restored after
		// recreation; commitAllowingStateLoss lets the commit go ahead even after the instance
		// state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_general_result_frame, resultFragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item ends the activity directly, and the call still falls through to the
		// superclass so its default handling also runs.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

  public void showAds(Activity activity) {
    // Of the listener's callbacks, only the no-ad and click callbacks take any action.
    CFullScreenVideoHelp.getInstance().load(this, "adPositionPage", new CFullScreenVideoListener() {
      @Override
      public void onLoad() {

      }

      @Override
      public void onAdShow() {

      }

      @Override
      public void onAdVideoBarClick() {

      }

      @Override
      public void onAdClose() {

      }

      @Override
      public void onNoAD(String s) {
        // The Handler binds to the looper of the thread that delivers onNoAD; after 200 ms the
        // activity finishes, and overridePendingTransition with zero ids suppresses the exit
        // animation.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            GeneralResultActivity.this.finish();
            overridePendingTransition(0, 0);
          }
        }, 200);
      }

      @Override
      public void onVideoComplete() {

      }

      @Override
      public void onSkippedVideo() {

      }

      @Override
      public void onADClicked() {
        // The task is started with the application context, which lives as long as the process
        // rather than this activity.
        CpmUtil.getInstance(getApplicationContext()).startTask();
      }
    });
  }


}
