/*
 * Builds the fourth level's foreground on a touchable layer: four scenery pieces hung from the top
 * of the display, the blindage sprite centred at the bottom, then the aim post and player sprite.
 * The context must be an Activity, since it is cast to read the display size.
 */
package com.evbedex.game.layer;

import android.app.Activity;
import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Player;

import org.cocos2d.nodes.CCSprite;

public class BGL4FLayer extends TouchableLayer {
	
	public BGL4FLayer(final Context c, Player player, Aim aim) {
		super(c);
		
		CCSprite fbg1 = CCSprite.sprite("l4_bg_b1.png");
		// Anchor (0, 1) with y set to the display height puts each piece's top-left corner on the
		// top edge; only the x offsets come from resources.
		fbg1.setAnchorPoint(0, 1);
		fbg1.setPosition(0, ((Activity) c).getWindowManager().getDefaultDisplay().getHeight());
		CCSprite fbg2 = CCSprite.sprite("l4_bg_b2.png");
		fbg2.setAnchorPoint(0, 1);
		fbg2.setPosition(c.getResources().getInteger(
				R.attr.LEVEL4_FBG2_DX), ((Activity) c).getWindowManager()
				.getDefaultDisplay().getHeight());
		CCSprite fbg3 = CCSprite.sprite("l4_bg_b3.png");
		fbg3.setAnchorPoint(0, 1);
		fbg3.setPosition(c.getResources().getInteger(
				R.attr.LEVEL4_FBG3_DX), ((Activity) c).getWindowManager()
				.getDefaultDisplay().getHeight());
		CCSprite fbg4 = CCSprite.sprite("l4_bg_b4.png");
		fbg4.setAnchorPoint(0, 1);
		fbg4.setPosition(c.getResources().getInteger(
				R.attr.LEVEL4_FBG4_DX), ((Activity) c).getWindowManager()
				.getDefaultDisplay().getHeight());

		
		// Z orders are negated PY resources, so the largest value ends up furthest back.
		this.addChild(fbg1, -c.getResources().getInteger(R.attr.LEVEL4_FBG1_PY), fbg1.hashCode());
		this.addChild(fbg2, -c.getResources().getInteger(R.attr.LEVEL4_FBG2_PY), fbg2.hashCode());
		this.addChild(fbg3, -c.getResources().getInteger(R.attr.LEVEL4_FBG3_PY), fbg3.hashCode());
		this.addChild(fbg4, -c.getResources().getInteger(R.attr.LEVEL4_FBG4_PY), fbg4.hashCode());

		CCSprite sblindage = CCSprite.sprite("l4_blindage.png");
		// Half the display width with anchor (0.5, 0) centres it horizontally; a 480-pixel width
		// gives 480 >> 1 = 240.
		sblindage.setAnchorPoint(0.5F, 0);
		sblindage.setPosition(((Activity) c).getWindowManager()
				.getDefaultDisplay().getWidth() >> 1, 0);
		this.addChild(sblindage);
	
		addChild(aim.getPost());
	
		addChild(player.getSprite());
	}
}
