/*
 * Plays a Lottie animation between a task screen and GeneralResultActivity, showing texts taken
 * from the intent. onCreate fills the back text, two descriptions and two special texts, then
 * starts the animation. When the animation ends, the callback forwards the extras to the result
 * activity and finishes this one, so the transition screen does not stay in the back stack.
 */
package com.app.wifi.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.app.wifi.R;

public class GeneralTransitionActivity extends AppCompatActivity {

	public static final String EXTRA_TEXT1_SPECIAL = "text1_special";

	public static final String EXTRA_TEXT2_SPECIAL = "text2_special";

	/**
	 * Both start empty and have the extra appended, so a missing extra leaves an empty string
	 * rather than null, both in the views and in the forwarded intent.
	 */
	private String textSpecial1 = "";

	private String textSpecial2 = "";

	/**
	 * Without a super call, back presses do nothing here, so the activity closes only through the
	 * animation-end callback.
	 */
	@Override
	public void onBackPressed() {
		// 转场页不能被后退
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_general_transition_activity);
		TextView backText = findViewById(R.id.general_result_back_text);
		// These literal keys equal GeneralResultActivity's EXTRA_BACK_TEXT, EXTRA_DESCRIPTION1 and
		// EXTRA_DESCRIPTION2 constants, so the same caller extras feed this screen and the result
		// screen.
		backText.setText(getIntent().getStringExtra("back_text"));
		String text1 = getIntent().getStringExtra(EXTRA_TEXT1_SPECIAL);
		if (text1 != null) {
			textSpecial1 += text1;
		}
		String text2 = getIntent().getStringExtra(EXTRA_TEXT2_SPECIAL);
		if (text2 != null) {
			textSpecial2 += text2;
		}
		TextView tv = findViewById(R.id.tv_desc);
		tv.setText(getIntent().getStringExtra("extra_description1"));
		TextView tv1 = findViewById(R.id.tv_desc3);
		tv1.setText(getIntent().getStringExtra("extra_description2"));
		TextView tv_special1 = findViewById(R.id.tv_desc2);
		tv_special1.setText(textSpecial1);
		TextView tv_special2 = findViewById(R.id.tv_desc4);
		tv_special2.setText(textSpecial2);
		LottieAnimationView lottieAnimationView = findViewById(R.id.general_transition_anim);
		// The listener must be added before playAnimation, so the end event is not missed; of its
		// callbacks, only the end callback acts, and a cancelled animation leaves this screen
		// open.
		lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Intent intent = new Intent(GeneralTransitionActivity.this, GeneralResultActivity.class);
				// The special texts are forwarded from the fields, while the other extras are
				// copied straight from this activity's intent, nulls included.
				intent.putExtra(GeneralResultActivity.EXTRA_BACK_TEXT, getIntent().getStringExtra(GeneralResultActivity.EXTRA_BACK_TEXT));
				intent.putExtra(GeneralResultActivity.EXTRA_DESCRIPTION1, getIntent().getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION1));
				intent.putExtra(EXTRA_TEXT1_SPECIAL, textSpecial1);
				intent.putExtra(GeneralResultActivity.EXTRA_DESCRIPTION2, getIntent().getStringExtra(GeneralResultActivity.EXTRA_DESCRIPTION2));
				intent.putExtra(EXTRA_TEXT2_SPECIAL, textSpecial2);
				intent.putExtra(GeneralResultActivity.EXTRA_FROM, getIntent().getStringExtra(GeneralResultActivity.EXTRA_FROM));
				startActivity(intent);
				// Finishing right after startActivity removes the transition screen, so going back
				// from the result screen skips it.
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		lottieAnimationView.playAnimation();
	}
}
