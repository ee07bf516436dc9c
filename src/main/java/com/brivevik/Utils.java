/*
 * Static helpers for drawing, geometry, text and sound: placing a bitmap drawable, point
 * distances, decoding backslash-u escapes, greatest common divisor and least common multiple,
 * inclusive random ranges, volume-gated sound playback, and wrapping text to a pixel width using a
 * Paint's measurements.
 */
package com.brivevik;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	public static final Random random=new Random();

	/**
	 * Only sets the drawable's bounds to its bitmap size placed at (x, y).
	 */
	public static void setColorFilter(BitmapDrawable bt,int x,int y)
	{
		bt.setBounds(x,y,x+bt.getBitmap().getWidth(),y+bt.getBitmap().getHeight());
	}
	public static float getDistance(Point p1,Point p2)
	{
		return (float)Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
	/**
	 * Argument order is x1, x2, y1, y2.
	 */
	public static float getDistance(int x1,int x2,int y1,int y2)
	{
		return (float)Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	public static String UnicodeToString(String str) {

		        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");

		        Matcher matcher = pattern.matcher(str);

		        char ch;

		        while (matcher.find()) {

		            ch = (char) Integer.parseInt(matcher.group(2), 16);

		            str = str.replace(matcher.group(1), ch + "");

		        }
		 
		return str;
	}
	
	/**
	 * Euclid's algorithm after swapping so that a is the larger. Example: (12, 18) gives
	 * remainders 6 then 0 and returns 6. A zero as the smaller argument makes a % b throw
	 * ArithmeticException.
	 */
	public static int gongYue(int a,int b) {
		int m = 1;
		if (a < b) {
			m = a; a = b; b = m;
		}
		while (m != 0) {
			m = a % b;
			a = b;
			b = m;
		}
		return a;
	}


	public static int gongBei(int a, int b) {
		// a*b is formed before dividing, so large inputs can overflow int; (4, 6) gives 24 / 2 =
		// 12.
		return (a*b)/gongYue(a, b);
	}
	
	public static int threeGB(int a,int b,int c) {
		return gongBei(gongBei(a, b), c);
	}
	
	public static int nextInt(int min,int max)
	{
		// Clearing the sign bit keeps the remainder non-negative. Bounds are inclusive in either
		// order, so nextInt(3, 5) and nextInt(5, 3) both yield 3 to 5.
		if(min>max)return (random.nextInt()&Integer.MAX_VALUE) % (min-max+1) + max;
		return (random.nextInt()&Integer.MAX_VALUE) % (max-min+1) + min;
	}
	public static void playSound(MediaPlayer sound)
	{
		// Plays only when the sound level is non-zero and the player exists and is not already
		// playing.
		if(Sound.getInstance().getSoundV()!=0&&sound!=null&&!sound.isPlaying())
			sound.start();
	}
	public static void releaseSound(MediaPlayer sound)
	{
		if(sound!=null&&!sound.isPlaying())
			sound.stop();
		
		if(sound!=null)
			sound.release();
	}
	public static String[] dealstring(String string, Paint font, int FrameWidth)
	{
		// Each newline-separated line is wrapped on its own; an empty line yields one empty
		// string.
		String[] ts = string.split("\n");
		String[] s;
		ArrayList<String> n;
		ArrayList<String> v = new ArrayList<String>();
		for (int i = 0; i < ts.length; i++) {
			n = dealstrings(ts[i], font, FrameWidth);
			for (int j = 0; j < n.size(); j++) {
				v.add(n.get(j));
			}
		}
		s = new String[v.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = v.get(i).toString();
		}
		return s;
	}
	public static ArrayList<String> dealstrings(String string, Paint font, int FrameWidth) {

		   
		ArrayList<String> tempvec = new ArrayList<String>();

		String tempstring = string;

		int tempint, j = 0;

		    for (tempint = 0; tempint <= tempstring.length(); tempint++) {

		// The remaining text becomes the final line once the scan reaches the end.
		if (tempint >= tempstring.length()) {
		    tempvec.add(tempstring.substring(j, tempint));

		    break;

		}

		// Finds the index where the text from j still fits but one more char would not.
		if (font.measureText(tempstring.substring(j, tempint)) <= FrameWidth && font.measureText(tempstring.substring(j, tempint + 1)) > FrameWidth) {

		 

		    // If the last fitting char is in one of the tested ranges, the line breaks right there
		    // without looking for a space.
		    if ((tempstring.charAt(tempint - 1) >= 0x4e00 && tempstring.charAt(tempint - 1) <= 0x9fa5) || ((tempstring.charAt(tempint - 1) >= 0x0 && tempstring.charAt(tempint - 1) <= 0x40) && (tempstring.charAt(tempint - 1) != ' ')) || ((tempstring.charAt(tempint - 1) >= 0x5b && tempstring.charAt(tempint - 1) <= 0x60)) || (tempstring.charAt(tempint - 1) >= 0x7b && tempstring.charAt(tempint - 1) <= 0x7f)) {

		tempvec.add(tempstring.substring(j, tempint));

		j = tempint;

		    } else {

		// Otherwise it walks back to a space so a word is not split; if none lies after j, it
		// breaks at the overflow point.
		int k = tempint;

		//          while char is not a space

		        while (tempstring.charAt(tempint) != ' ') {

		   if (tempstring.charAt(tempint - 1) == ' ') {

		break;

		   }

		                                tempint--;

		   if (tempint <= j) {

		    tempint = k;

		    break;

		   }

		        }

		                 
		 // A break at a space drops that space, and the next line starts after it.
		 if (tempstring.charAt(tempint) == ' ') {
		     tempvec.add(tempstring.substring(j, tempint));
		     tempint++;
		     j = tempint;
		 } else {
		     tempvec.add(tempstring.substring(j, tempint));
		     j = tempint;
		 }

		    }

		}

		    }

		    return tempvec;

		}
}
