/*
 * Downloads a global high-score list in the background and reports the outcome to a
 * GlobalScoreListener through a Handler. The constructor queues a DL on ConnectQueue; its downLoad
 * fetches bytes via HttpSession, splits them into records, parses each with getStrings into
 * content, then posts DOWNLOADED or CONNECTFAILED to h. h calls completed or failed and, on
 * failure, asks the activity to show dialog CONNECTFAILED. onCreateDialog builds the progress
 * dialog for DOWNLOAD and the alert for CONNECTFAILED.
 */
package com.brivevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivevik.http.ConnectQueue;
import com.brivevik.http.DL;
import com.brivevik.http.HttpSession;
import com.evbedex.R;

import java.util.ArrayList;

public class Leadboard {
	private static final int CONNECTFAILED = 7;
	private static final int DOWNLOAD = 5;
	private static final int DOWNLOADED = 4;

	static final int REPLAY = 6;
	private Dialog dl;
	private GlobalScoreListener gsl;
	private String[][] content;
	private static final String itemseparate = "~~";
	private static final String[] separate = new String[] { ".", ",", "-" };
	private Activity activity;

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the Leadboard; listener callbacks run there, not on the download thread.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.arg1 == DOWNLOADED) {
				gsl.completed();
			} else if (msg.arg1 == CONNECTFAILED) {
				activity.showDialog(CONNECTFAILED);

				gsl.failed();
			}
		}

	};

	public Leadboard(final Activity activity, final GlobalScoreListener gsl,
			final String gamename) {
		this.activity = activity;
		this.gsl = gsl;
		ConnectQueue.getInstance().addDL(new DL() {
			// Set on failure or cancel so that downLoad does not post DOWNLOADED afterwards.
			private boolean b;

			@Override
			public void downLoad() {
				byte[] barray = HttpSession
						.getByteArray("http://scores.example/score/globalhighscore1.asp?game="
								+ gamename
								+ "____Android&top="
								+ activity.getResources().getInteger(
										R.attr.TOP_SCORE_LENGTH));
				Log.d("aa","http://scores.example/score/globalhighscore1.asp?game="
						+ gamename
						+ "____Android&top="
						+ activity.getResources().getInteger(
								R.attr.TOP_SCORE_LENGTH));
				// A null byte array is treated as a connection failure.
				if (barray == null) {
					b = true;
					Message msg = new Message();
					msg.arg1 = CONNECTFAILED;
					h.sendMessage(msg);
				} else {

					// Records are separated by "~~"; "1.Tom,500~~2.Ann,400" gives two rows in
					// content.
					String[] d1 = new String(barray).split(itemseparate);
					content = new String[d1.length][];
					int i = 0;
					for (String as : d1) {
						content[i++] = getStrings(as);
					}

				}

				if (!b) {
					Message msg = new Message();
					msg.arg1 = DOWNLOADED;
					h.sendMessage(msg);
				}

			}

			@Override
			public String getHint() {
				return null;
			}

			@Override
			public void cancel() {
				// Marks the job finished and posts DOWNLOADED itself, so the listener's completed
				// runs after a cancel as well.
				b = true;
				Message msg = new Message();
				msg.arg1 = DOWNLOADED;
				h.sendMessage(msg);
			}
		});

	}

	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DOWNLOAD) {
			final ProgressDialog prgdl = new ProgressDialog(activity);
			prgdl.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			prgdl.setTitle(activity.getResources().getString(
					R.string.STR_PLEASEWAIT));
			prgdl.setMessage(activity.getResources().getString(
					R.string.STR_DOWNLOADING));
			prgdl.setIndeterminate(true);

			prgdl.setButton(activity.getString(R.string.STR_CANCEL),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prgdl.cancel();
						}
					});
			prgdl.setCancelable(true);
			// On cancel the dialog is shown again as a non-cancellable notice with its button
			// disabled while ConnectQueue.cancel() runs.
			prgdl.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

					prgdl.setMessage(activity.getString(R.string.STR_CANCEL));
					prgdl.setIndeterminate(true);
					prgdl.setCancelable(false);
					prgdl.getButton(ProgressDialog.BUTTON_POSITIVE)
							.setEnabled(false);
					ConnectQueue.getInstance().cancel();

					prgdl.show();
				}
			});
			dialog = dl = prgdl;
		} else if (id == CONNECTFAILED) {
			dialog = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.STR_FAILED)
					.setMessage(R.string.STR_CONNECTFAILED)
					.setPositiveButton(R.string.STR_OK, null).create();
		}
		return dialog;
	}

	/**
	 * Splits at the first '.', then the first ','; drops everything up to the first '-' and keeps
	 * the rest. "1.Tom,500" gives {"1","Tom","500"}. "1,500" gives two fields, so "no name" is
	 * inserted at index 1.
	 */
	private String[] getStrings(String s) {
		ArrayList<String> al = new ArrayList<String>();
		StringBuffer sb = new StringBuffer(s);

		if (sb.indexOf(separate[0]) != -1) {
			al.add(sb.substring(0, sb.indexOf(separate[0])));

			sb.delete(0, sb.indexOf(separate[0]) + 1);
		}
		if (sb.indexOf(separate[1]) != -1) {
			al.add(sb.substring(0, sb.indexOf(separate[1])));

			sb.delete(0, sb.indexOf(separate[1]) + 1);
		}
		if (sb.indexOf(separate[2]) != -1) {
			sb.delete(0, sb.indexOf(separate[2]) + 1);
		}
		if (sb.length() != 0) {
			al.add(sb.toString());
		}
		// Only a two-field result gets the placeholder: "1.Tom" gives {"1","no name","Tom"}, and
		// an empty record yields an empty array.
		if (al.size() == 2) {
			al.add(1, "no name");
		}

		String[] res = new String[al.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = al.get(i);
		}
		return res;
	}

	/**
	 * Null until a download has been parsed; rows can differ in length.
	 */
	public String[][] getContent() {
		return content;
	}
}
