/*
 * Builds the first level's foreground on a touchable layer: three scenery pieces, the blindage
 * sprite, then the aim post and player sprite. The context is cast to Activity to read the display
 * size, so any other context type throws.
 */
package com.evbedex.game.layer;

import android.app.Activity;
import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Player;

import org.cocos2d.nodes.CCSprite;

public class BGL1FLayer extends TouchableLayer {

	public BGL1FLayer(final Context c, Player player, Aim aim) {
		super(c);

		CCSprite fbg1 = CCSprite.sprite("l1_bg_b1.png");
		// Anchor (0, 1) with y set to the display height pins the piece's top-left corner to the
		// top edge of the display.
		fbg1.setAnchorPoint(0, 1);
		fbg1.setPosition(0, ((Activity) c).getWindowManager().getDefaultDisplay().getHeight());
		CCSprite fbg2 = CCSprite.sprite("l1_bg_b2.png");
		fbg2.setAnchorPoint(0, 1);
		fbg2.setPosition(c.getResources().getInteger(
				R.attr.LEVEL1_FBG2_DX), ((Activity) c).getWindowManager()
				.getDefaultDisplay().getHeight());
		CCSprite fbg3 = CCSprite.sprite("l1_bg_b3.png");
		fbg3.setAnchorPoint(0, 0);
		fbg3.setPosition(c.getResources().getInteger(
				R.attr.LEVEL1_FBG3_DX), c.getResources().getInteger(
				R.attr.LEVEL1_FBG3_DY));
		
		// Z order is the negated resource value, so a larger value puts the piece further back;
		// all three share one tag, the layer's own hash code.
		this.addChild(fbg1, -c.getResources().getInteger(R.attr.LEVEL1_FBG1_PY), hashCode());
		this.addChild(fbg2, -c.getResources().getInteger(R.attr.LEVEL1_FBG2_PY), hashCode());
		this.addChild(fbg3, -c.getResources().getInteger(R.attr.LEVEL1_FBG3_PY), hashCode());

		CCSprite sblindage = CCSprite.sprite("l1_blindage.png");
		sblindage.setAnchorPoint(0.5f, 0);
		sblindage.setPosition(((Activity) c).getWindowManager()
				.getDefaultDisplay().getWidth() >> 1, 0);
		this.addChild(sblindage);
		
		addChild(aim.getPost());
		addChild(player.getSprite());
	}
}
