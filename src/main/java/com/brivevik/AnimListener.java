/*
 * Callback interface for start, repeat and end events of an Animation.
 */
package com.brivevik;

public interface AnimListener {
	void onAnimationEnd(Animation animation);
	void onAnimationRepeat(Animation animation);
	void onAnimationStart(Animation animation);
}
