/*
 * Shows the end-of-game screen. A finger release or the Back key either prompts for a name (when
 * nothing has been submitted and the SCORE extra is nonzero) or saves total to the local Record
 * and returns to MainMenu. The name dialog strips any typed chunk that contains a symbol, and
 * Submit queues a DL on ConnectQueue that sends the name, score and email as query parameters
 * through HttpSession. When the download finishes or is cancelled, SUBMITTED is posted to h, which
 * sets submited and dismisses the progress dialog. The next tap or Back then saves locally and
 * leaves.
 */
package com.evbedex.screen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brivevik.Record;
import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.brivevik.http.HttpSession;
import com.evbedex.NightFightActivity;
import com.evbedex.R;

public class ScoreBoard extends Activity {
	/**
	 * Intent extra keys; SCORE decides whether the name prompt is offered.
	 */
	public static final String TOTALSCORE = "totalscore";
	public static final String SCORE = "score";
	public static final String BONUS = "bonus";
	public static final String TIME = "time";
	
	/**
	 * Dialog ids for showDialog, and SUBMITTED is also the msg.arg1 code handled by h.
	 */
	protected static final int ENTERNAME = 1;
	private static final int SUBMITTING = 2;
	private static final int SUBMITTED = 3;
	private static final int CONNECTFAILED = 4;
	
	/**
	 * Set by h once submission ends or is cancelled, after which taps and Back save locally and
	 * leave.
	 */
	protected boolean submited;
	protected int total;

	/**
	 * Holds the progress dialog so that h can dismiss it.
	 */
	private Dialog dl;
	/**
	 * Any inserted text that contains one of these characters is removed from the name field.
	 */
	char[] symbol = new char[] { '`', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '_', '+', '=', '|','\\',';',':','\'','"','<',',','>','.','?','/','[','{',']','}' };
	
	/**
	 * DL callbacks post SUBMITTED here instead of touching the dialog themselves, and any other
	 * arg1 value is ignored.
	 */
	private Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case SUBMITTED:
				submited = true;
				dl.dismiss();
				break;
			}
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Only the release of a touch acts, so one tap triggers once, and every event is reported
		// as consumed.
		if(event.getAction() == MotionEvent.ACTION_UP){
			// The prompt appears only while nothing has been submitted and the SCORE extra is
			// nonzero, so a zero or absent score goes straight to saving.
			if(!submited && getIntent().getIntExtra(SCORE, 0) != 0)
				showDialog(ENTERNAME);
	    	else{
	    		// Save errors are only printed before MainMenu replaces this screen.
	    		Record.getInstance(this).insertScore(total);
	    		try{
	    			Record.getInstance(this).save();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		Intent intent = new Intent(this, MainMenu.class);
	    		startActivity(intent);
	    		finish();
	    	}
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back follows the same rules as a tap and is consumed in both branches.
	    	if(!submited && getIntent().getIntExtra(SCORE, 0) != 0){
				showDialog(ENTERNAME);
				return true;
	    	}else{
	    		Record.getInstance(this).insertScore(total);
	    		try{
	    			Record.getInstance(this).save();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		Intent intent = new Intent(this, MainMenu.class);
	    		startActivity(intent);
	    		finish();
	    		return true;
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch(id) {
	        case ENTERNAME:
	            LayoutInflater factory = LayoutInflater.from(this);
	            final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
	            // strips any typed text that contains a symbol character
	            ((EditText)textEntryView.findViewById(R.id.username_edit)).addTextChangedListener(
	            		new TextWatcher() {
	            			// Range from start to start+count of the latest insertion when it
	            			// contains a symbol, otherwise null. It is recorded in onTextChanged
	            			// and applied in afterTextChanged, because a TextWatcher must not
	            			// change the text inside onTextChanged. For example, pasting "ab#" at
	            			// position 2 gives start 2 and count 3, so [2,5] is deleted. That
	            			// deletion inserts nothing, so the next check sets the range back to
	            			// null.
	            			private int[] badRange;

	            			@Override
	            			public void afterTextChanged(Editable s) {
	            				if(badRange != null)
	            					s.delete(badRange[0], badRange[1]);
	            			}

	            			@Override
	            			public void beforeTextChanged(CharSequence s, int start,
	            					int count, int after) {
	            				
	            			}

	            			@Override
	            			public void onTextChanged(CharSequence s, int start, int before,
	            					int count) {
	            				// The whole inserted chunk is rejected if any single symbol
	            				// appears in it.
	            				for(char c : symbol){
				        			if(s.toString().substring(start, start+count).indexOf(c) != -1){
			                    		badRange = new int[2];
			                    		badRange[0] = start;
			                    		badRange[1] = start+count;
			                    		return;
			                    	}
				        		}
				        		badRange = null;
				        	}});
	            dialog = new AlertDialog.Builder(ScoreBoard.this)
	                .setIcon(R.drawable.alert_dialog_icon)
	                .setTitle(R.string.STR_ENTER_NAME)
	                .setView(textEntryView)
	                .setPositiveButton(R.string.STR_SUBMIT, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	// The name dialog is closed and the spinner is shown before the upload
	                    	// is queued.
	                    	dismissDialog(ENTERNAME);
	                    	showDialog(SUBMITTING);
	                    	ConnectQueue.getInstance().addDL(new DL(){
	                    		// Marks a cancel so that downLoad does not post a second
	                    		// SUBMITTED.
	                    		private boolean b = false;
								@Override
								public void cancel() {
									b = true;
									Message msg = new Message();
									msg.arg1 = SUBMITTED;
									h.sendMessage(msg);
								}

								@Override
								public void downLoad() {
									// The fields are read when the download runs and are
									// URL-encoded for the query string, and because UTF-8 is a
									// required charset the catch is not expected to run.
									String name = ((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString();
									String email = ((EditText)textEntryView.findViewById(R.id.EditText_email)).getText().toString();
									try{
										name = URLEncoder.encode(name, "UTF-8");
										email = URLEncoder.encode(email, "UTF-8");
									}catch(UnsupportedEncodingException e){
										e.printStackTrace();
									}
									// The returned bytes are not inspected.
									HttpSession.getByteArray("http://www.scores.example/score/scoresubmission.asp?game=NightFight____Android&name="+name+"&score="+total+"&email="+email);
									if(!b){
										Message msg = new Message();
										msg.arg1 = SUBMITTED;
										h.sendMessage(msg);
									}
								}

								@Override
								public String getHint() {
									return ScoreBoard.this.getResources().getString(R.string.STR_SUBMITTING);
								}
	                    	});
	                    }
	                })
	                .setNeutralButton(R.string.STR_CANCEL, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	// Cancel saves the score locally and returns to the menu, just like
	                    	// leaving without submitting.
	                    	Record.getInstance(ScoreBoard.this).insertScore(total);
	                    	try{
	                    		Record.getInstance(ScoreBoard.this).save();
	                    	}catch(Exception e){
	                    		e.printStackTrace();
	                    	}
	                    	startActivity(new Intent(ScoreBoard.this, MainMenu.class));
	                		finish();
	                    }
	                })
	                .create();
	            break;

	        case SUBMITTING:
	        	// A cancel, from its button or from Back, triggers onCancel below.
	        	final ProgressDialog prgdl = new ProgressDialog(this);
	    		prgdl.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		prgdl.setTitle(getResources().getString(R.string.STR_PLEASEWAIT));
	    		prgdl.setMessage(getResources().getString(R.string.STR_DOWNLOADING));
	    		prgdl.setIndeterminate(true);
	    		prgdl.setButton(getString(R.string.STR_CANCEL), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				prgdl.cancel();
	    			}
	    		});
	    		prgdl.setCancelable(true);
	    		prgdl.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    			
	    			@Override
	    			public void onCancel(DialogInterface dialog) {
	    				// The dialog is shown again as non-cancelable with its button disabled,
	    				// and it stays up until h receives SUBMITTED and dismisses it.
	    				prgdl.setMessage(getString(R.string.STR_CANCEL));
	    				prgdl.setIndeterminate(true);
	    				prgdl.setCancelable(false);
	    				prgdl.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
	    				ConnectQueue.getInstance().cancel();
	    				prgdl.show();
	    			}});
	    		
	    		// Kept in dl so that h can dismiss it.
	    		dl = prgdl;
	    		dialog = dl;
	    		break;
	    		
	    	case CONNECTFAILED:
	    		dialog = new AlertDialog.Builder(this)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle(R.string.STR_FAILED)
	            .setMessage(R.string.STR_CONNECTFAILED)
	            .setPositiveButton(R.string.STR_OK, null)
	            .create();
	    }
	    return dialog;
	}
	
	@Override
	public void onPause() {
    	super.onPause();
    	// Pauses the shared background player when this screen leaves the foreground.
    	NightFightActivity.getInstance().getBGSound(this).pause();
    }
}
