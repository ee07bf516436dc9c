/*
 * Builds the first level's back layer: a static background image plus a smoke sprite that loops a
 * three-frame animation forever.
 */
package com.evbedex.game.layer;

import android.content.Context;

import com.evbedex.R;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class BGL1Layer extends CCLayer {

	private Context c;
	private CCSprite bg1;
	private CCSprite smoke;

	public BGL1Layer(Context cont) {
		c = cont;
		bg1 = CCSprite.sprite("l1_bg.png");
		smoke = CCSprite.sprite("l1_smoke0.png");
		// Each frame lasts 0.2 s, so l1_smoke0 to l1_smoke2 cycle every 0.6 s; the sprite starts
		// on frame 0.
		CCAnimation runa = new CCAnimation("smoke", 0.2F);
		for (int i = 0; i < 3; i++)
			runa.addFrame("l1_smoke" + i + ".png");
		CCAction smokeAction = CCRepeatForever.action(CCAnimate
				.action(runa));
		smoke.setPosition(CGPoint.make(c.getResources().getInteger(
				R.attr.SMOKE_DX), c.getResources().getInteger(
				R.attr.SMOKE_DY)));
		bg1.setAnchorPoint(0, 0);
		addChild(bg1);
		smoke.runAction(smokeAction);
		// With anchor (0, 0), the resource offsets place the smoke's bottom-left corner.
		smoke.setAnchorPoint(0, 0);
		addChild(smoke);
	}
}
