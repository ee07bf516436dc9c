/*
 * Builds the second level's foreground on a touchable layer: three scenery pieces placed from
 * integer resources, the blindage sprite at the origin, then the aim post and player sprite.
 */
package com.evbedex.game.layer;

import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Player;

import org.cocos2d.nodes.CCSprite;

public class BGL2FLayer extends TouchableLayer {
	public BGL2FLayer(final Context c, Player player, Aim aim) {
		super(c);
		CCSprite fbg1 = CCSprite.sprite("l2_bg_b1.png");
		// Every piece here uses anchor (0, 0), so each resource pair gives the piece's bottom-left
		// corner.
		fbg1.setAnchorPoint(0, 0);
		fbg1.setPosition(0, c.getResources().getInteger(
				R.attr.LEVEL2_FBG1_DY));
		CCSprite fbg2 = CCSprite.sprite("l2_bg_b2.png");
		fbg2.setAnchorPoint(0, 0);
		fbg2.setPosition(c.getResources().getInteger(
				R.attr.LEVEL2_FBG2_DX), c.getResources().getInteger(
				R.attr.LEVEL2_FBG2_DY));
		CCSprite fbg3 = CCSprite.sprite("l2_bg_b3.png");
		fbg3.setAnchorPoint(0, 0);
		fbg3.setPosition(c.getResources().getInteger(
				R.attr.LEVEL2_FBG3_DX), c.getResources().getInteger(
				R.attr.LEVEL2_FBG3_DY));

		// Negating the resource value makes a larger value a lower z order, drawn further back;
		// each sprite is tagged with its own hash code.
		this.addChild(fbg1, -c.getResources().getInteger(R.attr.LEVEL2_FBG1_PY), fbg1.hashCode());
		this.addChild(fbg2, -c.getResources().getInteger(R.attr.LEVEL2_FBG2_PY), fbg2.hashCode());
		this.addChild(fbg3, -c.getResources().getInteger(R.attr.LEVEL2_FBG3_PY), fbg3.hashCode());

		CCSprite sblindage = CCSprite.sprite("l2_blindage.png");
		sblindage.setAnchorPoint(0, 0);
		sblindage.setPosition(0, 0);
		this.addChild(sblindage);
		
		addChild(aim.getPost());
		addChild(player.getSprite());
	}
}
