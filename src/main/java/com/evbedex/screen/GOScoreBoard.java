/*
 * Shows the end-of-game score screen and adds the round's points to a running total kept as a
 * string under "localscore" in the default shared preferences. The base score and bonus units come
 * from the launching intent. The stored total is read, increased and written back with commit, and
 * all four figures are displayed in the Impact font. Background music is started looping if it is
 * not already playing.
 */
package com.evbedex.screen;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.evbedex.NightFightActivity;
import com.evbedex.R;

public class GOScoreBoard extends ScoreBoard {

	private Typeface Typeface_T;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int base = getIntent().getIntExtra("score", 0);
		int bonus = getIntent().getIntExtra("bonus", 0);

		// recording

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The total is kept as text, so it is read with a "0" default and parsed; a first run
		// starts from 0.
		String record = mPrefs.getString("localscore", "0");

		total = Integer.parseInt(record);

		// Each bonus unit is worth 200. Score 1500 with bonus 3 adds 1500 + 600 = 2100. Missing
		// extras count as 0. A screen recreated with saved state already holds them in the total.
		if (savedInstanceState == null)
			total = total + bonus * 200 + base;

		SharedPreferences.Editor edit = mPrefs.edit();

		edit.putString("localscore", "" + total);

		// commit writes synchronously, so the new total is stored before the screen is drawn.
		edit.commit();
		// Checking isPlaying first keeps music carried over from an earlier screen from
		// restarting.
		if (!NightFightActivity.getInstance().getBGSound(this).isPlaying()) {
			NightFightActivity.getInstance().getBGSound(this).setLooping(true);
			NightFightActivity.getInstance().getBGSound(this).start();
		}

		// The layout must be set before the findViewById calls below can find these views.
		setContentView(R.layout.scoreboard);

		((TextView) findViewById(R.id.textView_s1)).setText("" + base);
		((TextView) findViewById(R.id.textView_s2)).setText("" + (bonus * 200));
		((TextView) findViewById(R.id.textView_s3)).setText("" + (bonus * 200 + base));
		((TextView) findViewById(R.id.textView_s4)).setText("" + total);

		Typeface_T = Typeface.createFromAsset(getAssets(), "impact.ttf");
		((TextView) findViewById(R.id.TextView01)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView02)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView03)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView04)).setTypeface(Typeface_T);

		((TextView) findViewById(R.id.textView_s1)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_s2)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_s3)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_s4)).setTypeface(Typeface_T);
	}
}
