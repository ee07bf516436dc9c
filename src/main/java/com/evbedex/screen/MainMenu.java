/*
 * Runs the main menu: it keeps the shared background player from NightFightActivity running,
 * applies one font to every label, and routes each tap through clickMenuItem. A tap either starts
 * the game, opens a dialog, or shows one panel inside the rlmenu container and hides the others.
 * Dialog ids EXIT and SETSOUND are built here; any other id goes to the Leadboard while lb is set.
 * Leadboard reports back through the GlobalScoreListener callbacks completed and failed, and both
 * clear lb. The lifecycle methods pause, restart, stop and release the shared player.
 */
package com.evbedex.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevik.GlobalScoreListener;
import com.brivevik.Leadboard;
import com.brivevik.Record;
import com.brivevik.Sound;
import com.evbedex.NightFightActivity;
import com.evbedex.R;
import com.evbedex.ui.game.GamePannel;

public class MainMenu extends Activity implements GlobalScoreListener{
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int EXIT = 1;
	private static final int SETSOUND = 2;
	/**
	 * Set by the global-scores tap and reset to null by completed or failed, so a second tap in
	 * between does not build another Leadboard.
	 */
	private Leadboard lb;
	private Typeface Typeface_T;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);
        // The player is configured and started here only when it is not already playing.
        if (!NightFightActivity.getInstance().getBGSound(this).isPlaying()){
    		NightFightActivity.getInstance().getBGSound(this).setLooping(true);
    		NightFightActivity.getInstance().getBGSound(this).start();
    	}
        // One Typeface instance is shared by every label below, and each id must name a TextView
        // in the mainmenu layout, or the cast or the call on a null view fails.
        Typeface_T = Typeface.createFromAsset(getAssets(), "impact.ttf");
        ((TextView)findViewById(R.id.TextView_startgame)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_instruction)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_sound)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_top)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_global)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_about)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_exit)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_startcopy)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_abouttext)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_abouttitle)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_gltitle)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView28)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView27)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView30)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView29)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_name1)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_score1)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_name2)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_score2)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_name3)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_score3)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_name4)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_score4)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_name5)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_score5)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView34)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView20)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView16)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView25)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView13)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView1)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView3)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView4)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_tscore1)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView01)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_tscore2)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView05)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_tscore3)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView09)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_tscore4)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView10)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.textView_tscore5)).setTypeface(Typeface_T);
        ((TextView)findViewById(R.id.TextView_instruction_copy)).setTypeface(Typeface_T);
    }

    /**
     * Dispatches on the tapped view's id, and ids not listed reach default and do nothing.
     */
    public void clickMenuItem(View v)
    {
    	switch(v.getId()){
    	case R.id.TextView_startgame:
    		// The stored "localscore" string is reset to "0" before the game starts, and commit
    		// writes it synchronously, so it is saved before GamePannel launches.
    		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putString("localscore", "0");
      		edit.commit();
    		Intent intent = new Intent(this, GamePannel.class);
    		startActivity(intent);
    		// finish leads to onDestroy, which stops the shared player and calls releaseSound.
    		finish();
    		break;
    	case R.id.TextView_instruction:
    		// Each information option shows rlmenu, makes exactly one panel visible, hides the
    		// others and hides the progress bar.
    		findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
    		findViewById(R.id.ScrollView_instruction).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_about).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.GONE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			break;
    	case R.id.TextView_sound:
    		showDialog(SETSOUND);
			break;
    	case R.id.TextView_top:
    		findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
    		findViewById(R.id.ScrollView_instruction).setVisibility(View.GONE);
			findViewById(R.id.ScrollView_about).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			// A load failure is only printed, and the scores are then read from whatever Record
			// already holds.
			try{
				Record.getInstance(this).load();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		// Expects at least five entries, one for each of the five top-score labels.
	    		int[] ts = Record.getInstance(this).getTopScoreArray();
	    		((TextView)findViewById(R.id.textView_tscore1)).setText(ts[0]+"");
	    		((TextView)findViewById(R.id.textView_tscore2)).setText(ts[1]+"");
	    		((TextView)findViewById(R.id.textView_tscore3)).setText(ts[2]+"");
	    		((TextView)findViewById(R.id.textView_tscore4)).setText(ts[3]+"");
	    		((TextView)findViewById(R.id.textView_tscore5)).setText(ts[4]+"");
			break;
    	case R.id.TextView_global:
    		findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
    		findViewById(R.id.ScrollView_instruction).setVisibility(View.GONE);
			findViewById(R.id.ScrollView_about).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.GONE);
			// The spinner stays up and the global table stays hidden until completed or failed
			// runs.
			findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			if(lb == null)
				lb = new Leadboard(this,this,getString(R.string.app_name));
    		break;
    	case R.id.TextView_about:
    		findViewById(R.id.rlmenu).setVisibility(View.VISIBLE);
    		findViewById(R.id.ScrollView_about).setVisibility(View.VISIBLE);
			findViewById(R.id.ScrollView_instruction).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_globalscore).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.GONE);
			findViewById(R.id.tableLayout_topscore).setVisibility(View.GONE);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
			break;
    	case R.id.TextView_exit:
    		showDialog(EXIT);
    		break;
    	default:
    		break;
    	}
    }

	/**
	 * Under showDialog, Activity builds a dialog once per id and reuses it later, so each branch
	 * here runs on the first request for that id.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Stays null for an unknown id when no Leadboard is pending.
		Dialog dl = null;
        if(id == EXIT){
        	dl = new AlertDialog.Builder(MainMenu.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.STR_EXIT)
            .setMessage(R.string.STR_EXIT_GAME)
            .setPositiveButton(R.string.STR_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Confirming closes the menu, and onDestroy then stops and releases the music.
                	finish();
                }
            })
            .setNegativeButton(R.string.STR_CANCEL, null)
            .create();
        }else if(id == SETSOUND){
        	LayoutInflater li = LayoutInflater.from(this);
            final View sv = li.inflate(R.layout.soundset, null);
            final SeekBar sb = ((SeekBar)sv.findViewById(R.id.seekBar1));
            // The bar starts at the stored sound volume, which is read only when the dialog is
            // first built.
            sb.setProgress(Sound.getInstance().getSoundV());
            ((TextView)sv.findViewById(R.id.textView_progress)).setText(""+Sound.getInstance().getSoundV());
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            	@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					((TextView)sv.findViewById(R.id.textView_progress)).setText(""+progress);
					// The bar value maps to player volume by dividing by 100, so a value of 40
					// gives 0.4f on both channels and 100 gives full volume.
					float volume = ((float)progress)/100;
		        	// Dragging previews the volume live, but nothing is stored until OK.
		        	NightFightActivity.getInstance().getBGSound(MainMenu.this).setVolume(volume,volume);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
			});
			
            dl = new AlertDialog.Builder(MainMenu.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.STR_SOUNDSET)
            .setView(sv)
            .setPositiveButton(R.string.STR_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// OK stores the bar value as both sound and music volume, then reapplies the
                	// stored music volume to the player.
                	Sound.getInstance().setSoundV(sb.getProgress());
                	Sound.getInstance().setMusicV(sb.getProgress());
        			float volume = ((float)Sound.getInstance().getMusicV())/100;
                	NightFightActivity.getInstance().getBGSound(MainMenu.this).setVolume(volume,volume);
                }
            })
            .setNeutralButton(R.string.STR_CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
        			// Cancel undoes the live preview by restoring the player to the stored music
        			// volume.
        			float volume = ((float)Sound.getInstance().getMusicV())/100;
                	NightFightActivity.getInstance().getBGSound(MainMenu.this).setVolume(volume,volume);
                }
            })
            .create();
        }else if(lb!=null)
        	dl = lb.onCreateDialog(id);
        return dl;
    }

	@Override
	public void completed() {
		// Hides the about text, shows the global table and fills it from the first five rows of
		// lb.getContent().
		findViewById(R.id.textView_abouttitle).setVisibility(View.GONE);
		findViewById(R.id.textView_abouttext).setVisibility(View.GONE);
		findViewById(R.id.tableLayout_globalscore).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		try{
			Record.getInstance(this).load();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		// Column 1 holds the name and column 2 the score, and appending "" turns a null entry
    		// into the text "null".
    		String [][]ts = lb.getContent();
    		((TextView)findViewById(R.id.TextView_score1)).setText(ts[0][2]+"");
    		((TextView)findViewById(R.id.TextView_score2)).setText(ts[1][2]+"");
    		((TextView)findViewById(R.id.TextView_score3)).setText(ts[2][2]+"");
    		((TextView)findViewById(R.id.TextView_score4)).setText(ts[3][2]+"");
    		((TextView)findViewById(R.id.TextView_score5)).setText(ts[4][2]+"");
    		((TextView)findViewById(R.id.TextView_name1)).setText(ts[0][1]+"");
    		((TextView)findViewById(R.id.TextView_name2)).setText(ts[1][1]+"");
    		((TextView)findViewById(R.id.TextView_name3)).setText(ts[2][1]+"");
    		((TextView)findViewById(R.id.TextView_name4)).setText(ts[3][1]+"");
    		((TextView)findViewById(R.id.TextView_name5)).setText(ts[4][1]+"");
		// Clearing lb lets the next global tap create a fresh Leadboard and stops onCreateDialog
		// from delegating to this one.
		lb = null;
	}

	@Override
	public void failed() {
		// Only the spinner is hidden here, so rlmenu stays visible with no panel shown.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		lb = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens the EXIT confirmation instead of closing at once, and returning true consumes
	    // the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	showDialog(EXIT);
	    	return true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// Pairs with onResume, which calls start unconditionally, including right after onCreate
    	// has already started the player.
    	NightFightActivity.getInstance().getBGSound(this).pause();
    }
	
	@Override
	public void onResume() {
    	super.onResume();
    	NightFightActivity.getInstance().getBGSound(this).start();
    }
	
	@Override
	public void onDestroy(){
       super.onDestroy();
       // The player is stopped before releaseSound is called on the singleton.
       NightFightActivity.getInstance().getBGSound(this).stop();
	   NightFightActivity.getInstance().releaseSound();
	}
}
