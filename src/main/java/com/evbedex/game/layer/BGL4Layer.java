/*
 * Builds the fourth level's back layer: one static image anchored by its bottom-left corner at the
 * layer origin.
 */
package com.evbedex.game.layer;

import android.content.Context;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

public class BGL4Layer extends CCLayer {


	private Context c;
	private CCSprite bg1;

	public BGL4Layer(Context cont) {
		c = cont;
		
		bg1 = CCSprite.sprite("l4_bg.png");
		bg1.setAnchorPoint(0, 0);
		addChild(bg1);
	}
}
