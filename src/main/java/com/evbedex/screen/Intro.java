/*
 * Shows an intro screen that leaves for the main menu on the first touch or on the back key,
 * finishing itself. It starts the shared background music looping if needed, pauses it in onPause
 * and restarts it in onResume.
 */
package com.evbedex.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evbedex.NightFightActivity;
import com.evbedex.R;

public class Intro extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.intro);
		
		if (!NightFightActivity.getInstance().getBGSound(this).isPlaying()) {
			NightFightActivity.getInstance().getBGSound(this).setLooping(true);
			NightFightActivity.getInstance().getBGSound(this).start();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// Only touch-down leaves the screen, through the same back-key path; other touch actions
		// go to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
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
	
	
	@Override
	public void onPause() {
		super.onPause();

		NightFightActivity.getInstance().getBGSound(this).pause();
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Started unconditionally because onPause pauses it whenever the screen leaves the
		// foreground.
		NightFightActivity.getInstance().getBGSound(this).start();
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
