/*
 * Builds the second level's back layer: one static image with its bottom-left corner at the layer
 * origin.
 */
package com.evbedex.game.layer;

import android.content.Context;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

public class BGL2Layer extends CCLayer {

	private Context c;
	private CCSprite bg1;

	public BGL2Layer(Context cont) {
		c = cont;

		bg1 = CCSprite.sprite("l2_bg.png");
		bg1.setAnchorPoint(0, 0);
		addChild(bg1);
	}
}
