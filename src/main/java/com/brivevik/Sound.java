/*
 * Process-wide holder of sound and music volume levels, both starting at 100; Utils.playSound
 * skips playback when the sound level is 0.
 */
package com.brivevik;

public class Sound {
	private int sound=100;
	private int music=100;
	private static Sound _instance;
	private Sound(){}
	public int getSoundV()
	{return sound;}

	public int getMusicV()
	{return music;}

	public void setSoundV(int sound)
	{this.sound=sound;}

	public void setMusicV(int music)
	{this.music=music;}

	public static Sound getInstance()
	{
		if(_instance==null)_instance=new Sound();
		return _instance;
	}

}
