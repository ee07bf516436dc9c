/*
 * Shows the score screen between levels. Like the game-over board, it adds the intent's score and
 * bonus units, 200 each, to the "localscore" total in the default shared preferences and shows the
 * figures in the Impact font. Continue starts GamePannel on the next level, and Cancel opens the
 * EXIT dialog. The back key records the total and goes to MainMenu when the score is submitted or
 * zero, and otherwise opens the EXIT dialog. Its OK button applies the same test and shows the
 * inherited ENTERNAME dialog when it fails.
 */
package com.evbedex.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivevik.Record;
import com.evbedex.NightFightActivity;
import com.evbedex.R;
import com.evbedex.ui.game.GamePannel;

public class Levelup extends ScoreBoard {

	/**
	 * Dialog id passed to showDialog; onCreateDialog builds it only when the parent returns null
	 * for this id.
	 */
	public static final int EXIT = 0x0a;

	private int level;

	private Typeface Typeface_T;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int base = getIntent().getIntExtra("score", 0);
		int bonus = getIntent().getIntExtra("bonus", 0);

		// recording

		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Read as text with a "0" default, so a first run starts from 0.
		String record = mPrefs.getString("localscore", "0");

		total = Integer.parseInt(record);

		// Each bonus unit is worth 200; missing extras count as 0. A screen recreated with saved
		// state already holds them in the total.
		if (savedInstanceState == null)
			total = total + bonus * 200 + base;

		SharedPreferences.Editor edit = mPrefs.edit();

		edit.putString("localscore", "" + total);

		// commit stores the new total synchronously before the layout is shown.
		edit.commit();

		setContentView(R.layout.levelupboard);

		// Defaults to 0 when missing, in which case Continue starts level 1.
		level = getIntent().getIntExtra("LEVEL", 0);

		if (!NightFightActivity.getInstance().getBGSound(this)
				.isPlaying()) {
			NightFightActivity.getInstance().getBGSound(this)
					.setLooping(true);
			NightFightActivity.getInstance().getBGSound(this).start();
		}

		((TextView) findViewById(R.id.textView_s1)).setText("" + base);
		((TextView) findViewById(R.id.textView_s2)).setText("" + (bonus * 200));
		((TextView) findViewById(R.id.textView_s3)).setText("" + (bonus * 200 + base));
		((TextView) findViewById(R.id.textView_s4)).setText("" + total);

		Typeface_T = Typeface.createFromAsset(getAssets(), "impact.ttf");
		((TextView) findViewById(R.id.textView_s1)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_s2)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_s3)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.textView_s4)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView03)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView05)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView07)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView08)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_continue)).setTypeface(Typeface_T);
		((TextView) findViewById(R.id.TextView_cancel)).setTypeface(Typeface_T);

	}

	public void clickMenuItem(View v) {
		Intent intent;
		switch (v.getId()) {
		// Passes the next level number to the game screen and finishes this one.
		case R.id.TextView_continue:
			intent = new Intent(this, GamePannel.class);
			intent.putExtra("LEVEL", level+1);
			startActivity(intent);
			finish();
			break;
		case R.id.TextView_cancel:
			showDialog(EXIT);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaves directly when the score was already submitted or the intent's score is 0,
			// since there is nothing to name. A failed save is only printed, and the menu still
			// opens.
			if (submited || getIntent().getIntExtra("score", 0) == 0) {
				Record.getInstance(this).insertScore(total);

				try {
					Record.getInstance(this).save();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(this, MainMenu.class);

				startActivity(intent);

				finish();

				return true;
			}
			// Otherwise asks for confirmation before leaving.
			showDialog(EXIT);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dia = super.onCreateDialog(id);
		// Only ids the parent does not build are handled here.
		if (dia == null) {
			switch (id) {
			case EXIT:
				dia = new AlertDialog.Builder(this).setIcon(
						R.drawable.alert_dialog_icon).setTitle(
						R.string.STR_EXIT).setMessage(R.string.STR_EXIT_HINT)
						.setPositiveButton(R.string.STR_OK,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										
										dialog.dismiss();

										// Same rule as the back key: save and leave if submitted
										// or scored 0. Otherwise the parent's name dialog is
										// shown.
										if (submited
												|| getIntent()
														.getIntExtra("score", 0) == 0) {
											Record
													.getInstance(
															Levelup.this)
													.insertScore(
															total);

											try {
												Record
														.getInstance(
																Levelup.this)
														.save();
											} catch (Exception e) {
												e.printStackTrace();
											}

											Intent intent = new Intent(
													Levelup.this,
													MainMenu.class);

											startActivity(intent);

											finish();

										} else
											showDialog(ENTERNAME);
									}
								}).setNegativeButton(R.string.STR_CANCEL,
								new DialogInterface.OnClickListener() {
									// Cancel only closes the dialog and stays on this screen.
									public void onClick(DialogInterface arg0, int arg1) {
									}
								}).create();
				break;

			}
		}

		return dia;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are not consumed and are not passed to the default handler.
		return false;
	}

}
