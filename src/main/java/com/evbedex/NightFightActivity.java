/*
 * Application subclass that keeps one lazily created background music player for R.raw.intro;
 * releaseSound frees it, so the next getBGSound builds a fresh one.
 */
package com.evbedex;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.brivevik.Sound;

public class NightFightActivity extends Application {
	private static NightFightActivity _instance; 
	
	private MediaPlayer bgsound ;
	
	//获取播放器实例
	public MediaPlayer getBGSound(Context con){
		if ( bgsound == null)
		{
			// Scales the 0–100 music setting to MediaPlayer's 0–1 range, e.g. 50 gives 0.5.
			float volume = Sound.getInstance().getMusicV() / 100.0f;
			bgsound = MediaPlayer.create(con.getApplicationContext(), R.raw.intro) ;//创建一个MediaPlayer对象 
			bgsound.setVolume(volume,volume);
		}
		return bgsound;
	}
	
	public static NightFightActivity getInstance(){	
		  if (_instance == null){	   
		   _instance = new NightFightActivity();  
		  }	  
		  return _instance;	
		 }
	
	//释放播放器实例
	public void releaseSound()
	{
		// Needs a player created by getBGSound first, because bgsound is null otherwise.
		bgsound.release();
		bgsound = null;
	}
}
