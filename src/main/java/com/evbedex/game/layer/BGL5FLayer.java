/*
 * Builds the fifth level's foreground on a touchable layer: four scenery pieces placed entirely
 * from DX/DY integer resources, the blindage sprite at the origin, and the aim post. The player
 * sprite is moved to a quarter of the display width before it is added.
 */
package com.evbedex.game.layer;

import android.app.Activity;
import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Player;

import org.cocos2d.nodes.CCSprite;

public class BGL5FLayer extends TouchableLayer {

	public BGL5FLayer(final Context c, Player player, Aim aim) {
		super(c);
		CCSprite fbg1 = CCSprite.sprite("l5_bg_b1.png");
		fbg1.setAnchorPoint(0, 0);
		fbg1.setPosition(c.getResources().getInteger(
				R.attr.LEVEL5_FBG1_DX), c.getResources().getInteger(
				R.attr.LEVEL5_FBG1_DY));
		CCSprite fbg2 = CCSprite.sprite("l5_bg_b2.png");
		fbg2.setAnchorPoint(0, 0);
		fbg2.setPosition(c.getResources().getInteger(
				R.attr.LEVEL5_FBG2_DX), c.getResources().getInteger(
				R.attr.LEVEL5_FBG2_DY));
		CCSprite fbg3 = CCSprite.sprite("l5_bg_b3.png");
		fbg3.setAnchorPoint(0, 0);
		fbg3.setPosition(c.getResources().getInteger(
				R.attr.LEVEL5_FBG3_DX), c.getResources().getInteger(
				R.attr.LEVEL5_FBG3_DY));
		CCSprite fbg4 = CCSprite.sprite("l5_bg_b4.png");
		fbg4.setAnchorPoint(0, 0);
		fbg4.setPosition(c.getResources().getInteger(
				R.attr.LEVEL5_FBG4_DX), c.getResources().getInteger(
				R.attr.LEVEL5_FBG4_DY));

		// Negated PY resources act as z orders, so larger values sit further back; each piece is
		// tagged with its own hash code.
		this.addChild(fbg1, -c.getResources().getInteger(R.attr.LEVEL5_FBG1_PY), fbg1.hashCode());
		this.addChild(fbg2, -c.getResources().getInteger(R.attr.LEVEL5_FBG2_PY), fbg2.hashCode());
		this.addChild(fbg3, -c.getResources().getInteger(R.attr.LEVEL5_FBG3_PY), fbg3.hashCode());
		this.addChild(fbg4, -c.getResources().getInteger(R.attr.LEVEL5_FBG4_PY), fbg4.hashCode());

		CCSprite sblindage = CCSprite.sprite("l5_blindage.png");
		sblindage.setAnchorPoint(0, 0);
		sblindage.setPosition(0, 0);
		this.addChild(sblindage);		
	
		addChild(aim.getPost());
		// Only x changes: width >> 2 is a quarter of the display width, e.g. 800 >> 2 = 200, and
		// the sprite's current y is kept. This moves the Player's own sprite, not a copy made
		// here.
		player.getSprite().setPosition(((Activity) c).getWindowManager()
				.getDefaultDisplay().getWidth() >> 2, player.getSprite().getPosition().y);
		addChild(player.getSprite());
	}
}
