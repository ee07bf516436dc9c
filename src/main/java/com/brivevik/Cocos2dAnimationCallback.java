/*
 * Single-method callback interface; callBack receives one int named current.
 */
package com.brivevik;

public interface Cocos2dAnimationCallback {
	void callBack(int current);
}
