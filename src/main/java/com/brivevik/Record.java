/*
 * Keeps string tags and values in two parallel static lists and stores them in the default shared
 * preferences under topscore as tag|value~tag|value~. A top-score table lives in tags TOP_0 to
 * TOP_(n-1), with n taken from a resource integer. insertScore loads on first use, ranks the score
 * and writes the table back into the tags; save must be called to persist it. The lists are
 * static, so every instance shares them.
 */
package com.brivevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evbedex.R;

import java.util.Vector;

public class Record {
	private static Record instance=null;
	private static Vector vecTag=null;
	private static Vector vecData=null;
	private static int[] topScore;
	public static String TOP_TAG="TOP_";
	private Context c;
	/**
	 * The first context passed is kept; later arguments are ignored.
	 */
	public static Record getInstance(Context c)
	{
		if(instance==null){instance=new Record(c);}
		return instance;
	}

	public void load() throws Exception{
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
		String record = mPrefs.getString("topscore", "");
		// An empty stored record leaves the in-memory tags as they are.
		if(record != null && !record.equals("")){
			parseRecord(record);
		}
	}

	public void save() throws Exception{
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString("topscore", composeRecord());
        edit.commit();
	}

	public int[] getTopScoreArray()
	{
		// Rebuilt on every call; missing tags read as 0, and a stored value that is not an integer
		// makes parseInt throw.
		topScore=new int[c.getResources().getInteger(R.attr.TOP_SCORE_LENGTH)];
		for(int i=0;i<topScore.length;i++)
		{
			if(getValue(TOP_TAG+i)==null)
			{topScore[i]=0;}
			else
			{topScore[i]=Integer.parseInt(getValue(TOP_TAG+i));
			}
		}
		return topScore;
	}

	/**
	 * Updates only the in-memory tags, read from the stored ones first when none are in memory.
	 * Nothing is persisted until save().
	 */
	public void insertScore(int score)
	{
		// topScore stays null until getTopScoreArray first runs; load failures are printed and the
		// table is built from whatever tags are in memory.
		if(topScore==null)
		{
			try{load();}catch(Exception e){e.printStackTrace();}
			getTopScoreArray();}

		insert(score);

		for(int i=0;i<topScore.length;i++)
		{changeValue(TOP_TAG+i,String.valueOf(topScore[i]));
		}
	}

	private void insert(int score)
	{
		// Keeps the array in descending order: the score goes before the first strictly smaller
		// entry, the rest shift down and the last drops off. Example: [50,30,10] with 30 becomes
		// [50,30,30]; with 5 nothing changes.
		int index=topScore.length;
		for(int i=0;i<topScore.length;i++)
		{
			if(score>topScore[i])
			{index=i;break;}
		}

		if(index<topScore.length)
		{
			for(int i=topScore.length-1;i>index;i--)
			{ topScore[i]=topScore[i-1];}
			topScore[index]=score;
		}
	}



	public String getValue(String sTag) {
		if (vecTag != null && vecData != null && vecTag.contains(sTag))
			return (String) vecData.elementAt(vecTag.indexOf(sTag));
		return null;
	}

	/**
	 * Same effect as changeValue: it replaces the value of an existing tag or appends a new pair.
	 */
	public synchronized void addNewTag(String sTag, String sData) {
		if (vecTag != null && vecData != null) {
			int index = vecTag.indexOf(sTag);
			if (index != -1) {
				vecData.setElementAt(sData, index);
			} else {
				vecTag.addElement(sTag);
				vecData.addElement(sData);
			}
		} else {
			vecTag = new Vector();
			vecData = new Vector();
			vecTag.addElement(sTag);
			vecData.addElement(sData);
		}
	}

	public synchronized void changeValue(String sTag, String sData) {
		if (vecTag != null && vecData != null) {
			int index = vecTag.indexOf(sTag);
			if (index != -1) {
				vecData.setElementAt(sData, index);
			}else{
				vecTag.addElement(sTag);
				vecData.addElement(sData);
			}

		}
		else{
			vecTag = new Vector();
			vecData = new Vector();
				vecTag.addElement(sTag);
				vecData.addElement(sData);
			}
	}

	public synchronized void removeTag(String sTag) {
		if (vecTag != null && vecData != null) {
			int index = vecTag.indexOf(sTag);
			if (index != -1) {
				// Removing at the same index in both lists keeps them aligned.
				vecTag.removeElementAt(index);
				vecData.removeElementAt(index);
			}
		}
	}
	/**
	 * Needs at least one | and one ~, otherwise the current lists are kept. Example:
	 * TOP_0|50~TOP_1|30~ yields tags TOP_0 and TOP_1 with values 50 and 30; the loop stops once
	 * the ~ just read ends the string.
	 */
	private void parseRecord(String record) {
		if (record == null || record.indexOf("|") == -1
				|| record.indexOf("~") == -1)
			return;
		vecTag = new Vector();
		vecData = new Vector();

		while (true) {
			vecTag.addElement(record.substring(0, record.indexOf("|")));
			record = record.substring(record.indexOf("|") + 1, record.length());
			vecData.addElement(record.substring(0, record.indexOf("~")));
			if (record.indexOf("~") + 1 >= record.length()) {
				break;
			}
			record = record.substring(record.indexOf("~") + 1, record.length());
		}
	}
	private String composeRecord() {
		if (vecTag == null || vecData == null)
			return "";
		// Tags and values must not contain | or ~, since parsing splits at their first occurrence.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vecTag.size(); i++) {
			sb.append(vecTag.elementAt(i));
			sb.append("|");
			sb.append(vecData.elementAt(i));
			sb.append("~");
		}
		return sb.toString();
    }

	private Record(Context c)
	{
		this.c=c;
	}
}
