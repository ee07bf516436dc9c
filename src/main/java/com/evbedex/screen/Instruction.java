/*
 * Shows two instruction images one after the other, then returns to the main menu. onResume fades
 * in the first image. Each touch-down after the fade has ended advances playing: the first tap
 * fades in the second image, and the second goes through the back-key path to MainMenu. The shared
 * background music pauses and resumes with the activity.
 */
package com.evbedex.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evbedex.NightFightActivity;
import com.evbedex.R;

public class Instruction extends Activity {
	private View firstImage;
	private View secondImage;
	/**
	 * Set while a fade runs and cleared by the animation listener, so taps during a fade are
	 * ignored.
	 */
	private boolean lock;
	/**
	 * Counts accepted taps: 0 on the first image, 1 on the second, 2 when leaving the screen.
	 */
	private int playing;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.instruction);

		firstImage = findViewById(R.id.imageView1);

		secondImage = findViewById(R.id.imageView3);

		if (!NightFightActivity.getInstance().getBGSound(this).isPlaying()) {
			NightFightActivity.getInstance().getBGSound(this).setLooping(true);
			NightFightActivity.getInstance().getBGSound(this).start();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hides whichever of the two images is not v, shows v and fades it in, locking touches until
	 * the fade ends.
	 */
	private void startAnimation(View v) {

		lock = true;
		if (v != firstImage)
			firstImage.setVisibility(View.GONE);

		if (v != secondImage)
			secondImage.setVisibility(View.GONE);

		v.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				lock = false;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});

		v.startAnimation(animation);

	}

	@Override
	public void onPause() {
		super.onPause();

		NightFightActivity.getInstance().getBGSound(this).pause();

	}

	@Override
	public void onResume() {
		super.onResume();

		NightFightActivity.getInstance().getBGSound(this).start();

		// Only the first page is replayed on resume; returning while on the second page leaves it
		// as is.
		if (playing == 0) {
			startAnimation(firstImage);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN && !lock) {
			playing++;
			
			switch (playing) {
			case 1:
				startAnimation(secondImage);
				break;
			case 2:
				// Reuses the back-key handling so that leaving by tap and by back key behave
				// alike.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, MainMenu.class);
			startActivity(in);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
