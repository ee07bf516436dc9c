/*
 * Builds the third level's foreground on a touchable layer: four scenery pieces placed by integer
 * resources, the blindage sprite centred along the bottom edge, then the aim post and the player
 * sprite.
 */
package com.evbedex.game.layer;

import android.app.Activity;
import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Player;

import org.cocos2d.nodes.CCSprite;

public class BGL3FLayer extends TouchableLayer {

	public BGL3FLayer(final Context c, Player player, Aim aim) {
		super(c);
		CCSprite fbg1 = CCSprite.sprite("l3_bg_b1.png");
		// Bottom-left anchors make each DX/DY resource pair the corner of its piece.
		fbg1.setAnchorPoint(0, 0);
		fbg1.setPosition(0, c.getResources().getInteger(
				R.attr.LEVEL3_FBG1_DY));
		CCSprite fbg2 = CCSprite.sprite("l3_bg_b2.png");
		fbg2.setAnchorPoint(0, 0);
		fbg2.setPosition(c.getResources().getInteger(
				R.attr.LEVEL3_FBG2_DX), c.getResources().getInteger(
				R.attr.LEVEL3_FBG2_DY));
		CCSprite fbg3 = CCSprite.sprite("l3_bg_b3.png");
		fbg3.setAnchorPoint(0, 0);
		fbg3.setPosition(c.getResources().getInteger(
				R.attr.LEVEL3_FBG3_DX), c.getResources().getInteger(
				R.attr.LEVEL3_FBG3_DY));
		CCSprite fbg4 = CCSprite.sprite("l3_bg_b4.png");
		fbg4.setAnchorPoint(0, 0);
		fbg4.setPosition(c.getResources().getInteger(
				R.attr.LEVEL3_FBG4_DX), c.getResources().getInteger(
				R.attr.LEVEL3_FBG4_DY));			

		// A larger PY resource gives a more negative z order, so that piece is drawn behind the
		// others.
		this.addChild(fbg1, -c.getResources().getInteger(R.attr.LEVEL3_FBG1_PY), fbg1.hashCode());
		this.addChild(fbg2, -c.getResources().getInteger(R.attr.LEVEL3_FBG2_PY), fbg2.hashCode());
		this.addChild(fbg3, -c.getResources().getInteger(R.attr.LEVEL3_FBG3_PY), fbg3.hashCode());
		this.addChild(fbg4, -c.getResources().getInteger(R.attr.LEVEL3_FBG4_PY), fbg4.hashCode());


		CCSprite sblindage = CCSprite.sprite("l3_blindage.png");
		// Anchor (0.5, 0) at half the display width centres the sprite horizontally on the bottom
		// edge; on an 800-pixel-wide display x is 800 >> 1 = 400.
		sblindage.setAnchorPoint(0.5F, 0);
		sblindage.setPosition(((Activity) c).getWindowManager()
				.getDefaultDisplay().getWidth() >> 1, 0);
		this.addChild(sblindage);
	
		addChild(aim.getPost());
	
		addChild(player.getSprite());
	}
}
