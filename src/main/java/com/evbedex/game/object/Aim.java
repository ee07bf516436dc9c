/*
 * Keeps the crosshair sprite, which starts at the screen centre, and turns its position into a
 * firing direction. On each step a touch moves it to the touch point and makes the player fire
 * toward the screen third it lands in.
 */
package com.evbedex.game.object;

import android.app.Activity;
import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.layer.TouchableLayer;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Aim {
	private Context c;
	private CCSprite aim;
	private Player player;
	private int crDir;

	public Aim(Context context,Player player) {
		this.player = player;
		aim = CCSprite.sprite("post.png");
		aim.setAnchorPoint(0.5f, 0.5f);
		aim.setPosition(
				((Activity)context).getWindowManager().getDefaultDisplay().getWidth()>>1,
				((Activity)context).getWindowManager().getDefaultDisplay().getHeight()>>1);
		c = context;
	}

	public CCSprite getPost() {
		return aim;
	}

	public void move(CGPoint cp) {
		// The drag delta is scaled by a factor parsed from a string resource; an axis that would
		// leave the screen keeps its old value, and y must also stay one sprite height below the
		// top.
		float cx = aim.getPosition().x + cp.x*Float.parseFloat(c.getResources().getString(R.attr.RateMove));
		float cy = aim.getPosition().y + cp.y*Float.parseFloat(c.getResources().getString(R.attr.RateMove));
		if(cx<0||cx>((Activity)c).getWindowManager().getDefaultDisplay().getWidth()){
			cx = aim.getPosition().x;
		}
		if(cy<0||
				cy>((Activity)c).getWindowManager().getDefaultDisplay().getHeight()-CGRect.height(aim.getBoundingBox())){
			cy = aim.getPosition().y;
		}
		aim.setPosition(cx, cy);
	}

	public void execLogical(long sp, TouchableLayer tLayer) {
		if(tLayer.getState()){
			getPost().setPosition(tLayer.getTouchPosition());
			player.fire(getDirect());
		}
	}

	// 0, 1 or 2 for the left, middle or right third of the screen
	public int getDirect() {
		int dir ;
		float temp = ((Activity) c).getWindowManager().getDefaultDisplay()
				.getWidth() / 3f;
		// With a 900-pixel width, the thirds end at 300 and 600, so x 450 gives 1.
		if (temp > aim.getPosition().x) {
			dir = 0;
		} else if (temp * 2 > aim.getPosition().x) {
			dir = 1;
		} else {
			dir = 2;
		}
		return dir;
	}
}
