/*
 * Drives an enemy that crosses the screen horizontally, either running or rolling, and stops at
 * intervals to shoot. initTextrue loads the textures once into static arrays and records their
 * hit-rect resource ids in the shared ht and headHt maps. It must run before any instance is
 * built, because initAction reads those arrays. The constructor picks a side, sets the destination
 * md, builds the animations and starts move(). Each exceLogical call then counts down nextFire or
 * stopFire, switching between fire() and move(). hitted maps the displayed texture to head and
 * body rectangles to decide damage, and die() ends the cycle once.
 */
package com.evbedex.game.object;

import android.app.Activity;
import android.content.Context;

import com.brivevik.Utils;
import com.evbedex.R;
import com.evbedex.game.logical.GameLogical;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class RunEnemy extends Enemy{
	/**
	 * Frame textures are static, so every instance of the same size shares them; roll has four
	 * frames and run three.
	 */
	private static CCTexture2D[] Sroll;
	private static CCTexture2D[] Srun;

	private static CCTexture2D[] Mroll;
	private static CCTexture2D[] Mrun;

	private static CCTexture2D[] Lroll;
	private static CCTexture2D[] Lrun;

	/**
	 * The roll and run actions are per instance, built lazily in initAction and restarted by
	 * roll() and run().
	 */
	private CCAction roll;
	private CCAction run;

	private static final int STA_ROLLING = 3;
	private static final int STA_RUNNING = 4;

	/**
	 * totalDes is the full path length, screen width plus sprite width, and sets the speed used in
	 * move().
	 */
	private float totalDes;
	/**
	 * md is the destination x: screen width plus sprite width when spawned on the left, minus
	 * sprite width when spawned on the right. hitted and die compare it with minus the width to
	 * detect a leftward, mirrored sprite.
	 */
	private float md;
	
	/**
	 * While true, exceLogical returns at once and the enemy does no logic.
	 */
	private boolean dispear;
	
	/**
	 * fireRange holds pairs of x bounds [low, high] taken from a level resource. It stays null for
	 * size and level combinations not listed in initAction.
	 */
	private int[] fireRange;
	
	/**
	 * In the same units as logicalSp: firing lasts 1300 to 2099 and the gap before the next shot
	 * is 1000 to 3999.
	 */
	protected static final int BASE_FIRE_LAST = 1300;
	protected static final int BASE_FIRE_SP = 1000;

	/**
	 * Each array is loaded only while it is still null, so repeated calls reuse the cached
	 * textures. Rects are keyed by texture hashCode so hitted can find them from the displayed
	 * frame. Only run frames get a head rect; roll frames have body rects alone.
	 */
	public static void initTextrue(Context context) {
		if (Sroll == null) {
			Sroll = new CCTexture2D[4];
			for (int i = 0; i < 4; i++) {
				Sroll[i] = CCTextureCache.sharedTextureCache().addImage("sroll" + i + ".png");
				if (i == 0) {
					ht.put(Sroll[i].hashCode(), R.array.SROLL_FRAME1_RECT);
				} else if (i == 1) {
					ht.put(Sroll[i].hashCode(), R.array.SROLL_FRAME2_RECT);
				} else if (i == 2) {
					ht.put(Sroll[i].hashCode(), R.array.SROLL_FRAME3_RECT);
				} else if (i == 3) {
					ht.put(Sroll[i].hashCode(), R.array.SROLL_FRAME4_RECT);
				}

			}

		}

		if (Srun == null) {
			Srun = new CCTexture2D[3];
			for (int i = 0; i < 3; i++) {
				Srun[i] = CCTextureCache.sharedTextureCache().addImage("srun" + i + ".png");
				if (i == 0) {
					ht.put(Srun[i].hashCode(), R.array.SRUN_FRAME1_RECT);
					headHt.put(Srun[i].hashCode(), R.array.SRUN_HEAD0_RECT);
				} else if (i == 1) {
					ht.put(Srun[i].hashCode(), R.array.SRUN_FRAME2_RECT);
					headHt.put(Srun[i].hashCode(), R.array.SRUN_HEAD1_RECT);
				} else if (i == 2) {
					ht.put(Srun[i].hashCode(), R.array.SRUN_FRAME3_RECT);
					headHt.put(Srun[i].hashCode(), R.array.SRUN_HEAD2_RECT);
				}
			}
		}

		if (Mroll == null) {
			Mroll = new CCTexture2D[4];
			for (int i = 0; i < 4; i++) {
				Mroll[i] = CCTextureCache.sharedTextureCache().addImage("mroll" + i + ".png");
				if (i == 0) {
					ht.put(Mroll[i].hashCode(), R.array.MROLL_FRAME1_RECT);
				} else if (i == 1) {
					ht.put(Mroll[i].hashCode(), R.array.MROLL_FRAME2_RECT);
				} else if (i == 2) {
					ht.put(Mroll[i].hashCode(), R.array.MROLL_FRAME3_RECT);
				} else if (i == 3) {
					ht.put(Mroll[i].hashCode(), R.array.MROLL_FRAME4_RECT);
				}

			}
		}

		if (Mrun == null) {
			Mrun = new CCTexture2D[3];
			for (int i = 0; i < 3; i++) {
				Mrun[i] = CCTextureCache.sharedTextureCache().addImage("mrun" + i + ".png");
				if (i == 0) {
					ht.put(Mrun[i].hashCode(), R.array.MRUN_FRAME1_RECT);
					headHt.put(Mrun[i].hashCode(), R.array.MRUN_HEAD0_RECT);
				} else if (i == 1) {
					ht.put(Mrun[i].hashCode(), R.array.MRUN_FRAME2_RECT);
					headHt.put(Mrun[i].hashCode(), R.array.MRUN_HEAD1_RECT);
				} else if (i == 2) {
					ht.put(Mrun[i].hashCode(), R.array.MRUN_FRAME3_RECT);
					headHt.put(Mrun[i].hashCode(), R.array.MRUN_HEAD2_RECT);
				}
			}
		}

		if (Lroll == null) {
			Lroll = new CCTexture2D[4];
			for (int i = 0; i < 4; i++) {
				Lroll[i] = CCTextureCache.sharedTextureCache().addImage("lroll" + i + ".png");
				if (i == 0) {
					ht.put(Lroll[i].hashCode(), R.array.LROLL_FRAME1_RECT);
				} else if (i == 1) {
					ht.put(Lroll[i].hashCode(), R.array.LROLL_FRAME2_RECT);
				} else if (i == 2) {
					ht.put(Lroll[i].hashCode(), R.array.LROLL_FRAME3_RECT);
				} else if (i == 3) {
					ht.put(Lroll[i].hashCode(), R.array.LROLL_FRAME4_RECT);
				}

			}
		}

		if (Lrun == null) {
			Lrun = new CCTexture2D[3];
			for (int i = 0; i < 3; i++) {
				Lrun[i] = CCTextureCache.sharedTextureCache().addImage("lrun" + i + ".png");
				if (i == 0) {
					ht.put(Lrun[i].hashCode(), R.array.LRUN_FRAME1_RECT);
					headHt.put(Lrun[i].hashCode(), R.array.LRUN_HEAD0_RECT);
				} else if (i == 1) {
					ht.put(Lrun[i].hashCode(), R.array.LRUN_FRAME2_RECT);
					headHt.put(Lrun[i].hashCode(), R.array.LRUN_HEAD1_RECT);
				} else if (i == 2) {
					ht.put(Lrun[i].hashCode(), R.array.LRUN_FRAME3_RECT);
					headHt.put(Lrun[i].hashCode(), R.array.LRUN_HEAD2_RECT);
				}
			}
		}
	}

	/**
	 * With 0.1 s per frame, a roll cycle takes 0.4 s and a run cycle 0.3 s. Appending
	 * this.hashCode() gives each instance its own animation name. Any size other than "s" or "m"
	 * takes the large branch.
	 */
	public void initAction(String size, int level) {
		if (size.equals("s")) {
			if (roll == null) {
				CCAnimation animation = new CCAnimation("sroll" + this.hashCode(), 0.1f);
				for (int i = 0; i < 4; i++) {
					animation.addFrame(Sroll[i]);
				}
				roll = CCRepeatForever.action(CCAnimate.action(animation));
			}

			if (run == null) {
				CCAnimation animation = new CCAnimation("srun" + this.hashCode(), 0.1f);
				for (int i = 0; i < 3; i++) {
					animation.addFrame(Srun[i]);
				}
				run = CCRepeatForever.action(CCAnimate.action(animation));
			}
			

			// When no level matches, fireRange keeps its current value. If it stays null,
			// exceLogical fires whenever nextFire runs out, at any x.
			if (level == 0) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL1_S_FIRERANGE);
			} else if(level == 1) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL2_S_FIRERANGE);
			}else if(level == 3) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL4_S_FIRERANGE);
			}
		} else if (size.equals("m")) {
			if (roll == null) {
				CCAnimation animation = new CCAnimation("mroll" + this.hashCode(), 0.1f);
				for (int i = 0; i < 4; i++) {
					animation.addFrame(Mroll[i]);
				}
				roll = CCRepeatForever.action(CCAnimate.action(animation));
			}

			if (run == null) {
				CCAnimation animation = new CCAnimation("mrun" + this.hashCode(), 0.1f);
				for (int i = 0; i < 3; i++) {
					animation.addFrame(Mrun[i]);
				}
				run = CCRepeatForever.action(CCAnimate.action(animation));
			}
			
			if (level == 0) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL1_M_FIRERANGE);
			} else if(level == 1) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL2_M_FIRERANGE);
			}else if (level == 2){
				fireRange = c.getResources().getIntArray(R.array.LEVEL3_M_FIRERANGE);
			}else if(level == 3) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL4_M_FIRERANGE);
			}
		} else {
			if (roll == null) {
				CCAnimation animation = new CCAnimation("lroll" + this.hashCode(), 0.1f);
				for (int i = 0; i < 4; i++) {
					animation.addFrame(Lroll[i]);
				}
				roll = CCRepeatForever.action(CCAnimate.action(animation));
			}

			if (run == null) {
				CCAnimation animation = new CCAnimation("lrun" + this.hashCode(), 0.1f);
				for (int i = 0; i < 3; i++) {
					animation.addFrame(Lrun[i]);
				}
				run = CCRepeatForever.action(CCAnimate.action(animation));
			}
			if (level == 3) {
				fireRange = c.getResources().getIntArray(R.array.LEVEL4_L_FIRERANGE);
			}
		}

	}

	/**
	 * super must run first because sp, which gives the bounding-box width, comes from the parent.
	 */
	public RunEnemy(Context context, int level) {
		super(context, level);
		totalDes = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
				+ (sp.getBoundingBox().size.width);

		// A random bit chooses the side. Both starting points sit one sprite width off screen, so
		// the enemy enters and leaves unseen.
		if ((Utils.random.nextInt() & 1) == 0) {
			float x = -sp.getBoundingBox().size.width;
			sp.setPosition(x, sp.getPosition().y);
			md = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
					+ (sp.getBoundingBox().size.width);
		} else {

			float x = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
					+ (sp.getBoundingBox().size.width);
			sp.setPosition(x, sp.getPosition().y);
			md = -sp.getBoundingBox().size.width;
			// The leftward walker is mirrored with scaleX -1. hitted mirrors the hit rectangles to
			// match.
			sp.setScaleX(-1f);
		}
		// initAction has to come before move(), because move() starts the roll or run action that
		// initAction creates.
		initAction(size, level);
		move();
	}

	@Override
	public void exceLogical(long logicalSp) {
		if (dispear) {
			return;
		}
		if (state == STA_DYING) {
			return;
		}
		// STA_SHOOT is firing. When stopFire runs out, move() resumes the walk toward md from the
		// current x.
		if (state == STA_SHOOT) {// stop firing
			if (stopFire > 0) {
				stopFire -= logicalSp;
			} else {
				move();
			}
		} else {
			// nextFire counts down by the elapsed logicalSp, and firing is only considered once it
			// reaches zero or below.
			if (nextFire > 0) {
				nextFire -= logicalSp;
			} else {
				if (fireRange != null) {
					// Stepping by two to length - 1 reads complete pairs only, so an odd trailing
					// value is ignored. Bounds are exclusive: with {100, 300, 500, 700}, x = 250
					// fires and x = 300 does not.
					for (int i = 0; i < fireRange.length - 1; i += 2) {
						if (fireRange[i] < sp.getPosition().x && fireRange[i + 1] > sp.getPosition().x) {
							fire();
							return;
						}
					}
					// Outside every range, the next check is rescheduled 1000 to 3999 later.
					// Masking with 0x7fffffff keeps the value non-negative before the modulo.
					nextFire = (Utils.random.nextInt() & 0x7fffffff) % 3000 + BASE_FIRE_SP;

				}else{
					fire();
				}

			}
		}
	}

	/**
	 * Resumes travel from the current x. Removing the children drops the fire effect that fire()
	 * added.
	 */
	private void move() {
		sp.removeAllChildren(true);
		nextFire = (Utils.random.nextInt() & 0x7fffffff) % 3000 + BASE_FIRE_SP;
		// The duration is the remaining distance over a fixed speed: running covers totalDes in 8
		// s, rolling in 4 s. With totalDes 960 and left 480, running takes 4 s and rolling 2 s.
		float left = Math.abs(md - sp.getPosition().x);
		if ((Utils.random.nextInt() & 1) == 0) {
			// When the move ends, CCCallFunc invokes the method named setDispear on this object.
			sp.runAction(CCSequence.actions(CCMoveTo.action(left / (totalDes / 8), CGPoint.make(md, sp.getPosition().y)),
							CCCallFunc.action(this, "setDispear")));
			run();
		} else {
			sp.runAction(CCSequence.actions(CCMoveTo.action(left / (totalDes / 4), CGPoint.make(md, sp.getPosition().y)),
							CCCallFunc.action(this, "setDispear")));
			roll();
		}
	}

	@Override
	public synchronized void fire() {
		if (sp != null) {
			Utils.playSound(sound_g1);
			state = STA_SHOOT;
			fireJudgement = false;
			sp.stopAllActions();
			// A random pose from 0 to 2 picks both the static texture and the fire-effect offset
			// in FirePosition.
			fireActionID = (Utils.random.nextInt() & 0x7fffffff) % 3;
			fire.setPosition(FirePosition[fireActionID][0], FirePosition[fireActionID][1]);
			stopFire = (Utils.random.nextInt() & 0x7fffffff) % 800 + BASE_FIRE_LAST;
			switch (fireActionID) {
			case 0:
				sp.setTexture(fireAction1);
				break;
			case 1:
				sp.setTexture(fireAction2);
				break;
			case 2:
				sp.setTexture(fireAction3);
				break;

			}
			// The shoot action starts only when fire has none running, so repeated shots do not
			// stack copies.
			if (CCActionManager.sharedManager().numberOfRunningActions(fire) == 0) {
				fire.runAction(shoot);
			}
			sp.addChild(fire);
		}
	}

	public synchronized void roll() {
		// This guard keeps a running animation from being restarted. It passes after firing
		// because fire() sets state to STA_SHOOT.
		if (state == STA_ROLLING || state == STA_RUNNING) {
			return;
		}
		sp.runAction(roll);
		state = STA_ROLLING;
	}

	public synchronized void run() {
		if (state == STA_ROLLING || state == STA_RUNNING) {
			return;
		}
		sp.runAction(run);
		state = STA_RUNNING;
	}

	@Override
	public synchronized boolean hitted(CGPoint p) {
		// when the sprite is mirrored, the hit rects are flipped horizontally
		if (state == STA_SHOOT) {
			CGRect spRect = CGRect.make(sp.getBoundingBox());
			int headRectId = headHt.get(sp.displayedFrame().getTexture().hashCode());
			// Resource arrays are read as [x, y, width, height], offsets from the bounding box
			// origin.
			int[] headRect = c.getResources().getIntArray(headRectId);
			if (md ==-sp.getBoundingBox().size.width) {
				// Mirroring puts the rect at width - x - w from the left. For width 100 with x 10
				// and w 20, the offset becomes 70.
				spRect.origin.x += -headRect[0] + spRect.size.width - headRect[2];
				spRect.origin.y += headRect[1];
				spRect.size.width = headRect[2];
				spRect.size.height = headRect[3];
			}else{
				spRect.origin.x += headRect[0];
				spRect.origin.y += headRect[1];
				spRect.size.width = headRect[2];
				spRect.size.height = headRect[3];
			}
			if (spRect.contains(p.x, p.y)) {
				lostLife(100);
				return true;
			} else {
				spRect = CGRect.make(sp.getBoundingBox());
				int dxRectId = ht.get(sp.displayedFrame().getTexture().hashCode());
				int[] dxRect = c.getResources().getIntArray(dxRectId);
				if (md ==-sp.getBoundingBox().size.width) {
					spRect.origin.x += -dxRect[0] + spRect.size.width - dxRect[2];
					spRect.origin.y += dxRect[1];
					spRect.size.width = dxRect[2];
					spRect.size.height = dxRect[3];
				}else{
					spRect.origin.x += dxRect[0];
					spRect.origin.y += dxRect[1];
					spRect.size.width = dxRect[2];
					spRect.size.height = dxRect[3];
				}
				if (spRect.contains(p.x, p.y)) {
					lostLife(50);
					return true;
				}
				return false;
			}

		}
		if (state == STA_RUNNING) {
			CGRect spRect = CGRect.make(sp.getBoundingBox());
			int headRectId = headHt.get(sp.displayedFrame().getTexture().hashCode());
			int[] headRect = c.getResources().getIntArray(headRectId);
			if (md ==-sp.getBoundingBox().size.width) {
				spRect.origin.x += -headRect[0] + spRect.size.width - headRect[2];
				spRect.origin.y += headRect[1];
				spRect.size.width = headRect[2];
				spRect.size.height = headRect[3];
			}else{
				spRect.origin.x += headRect[0];
				spRect.origin.y += headRect[1];
				spRect.size.width = headRect[2];
				spRect.size.height = headRect[3];
			}
			if (spRect.contains(p.x, p.y)) {
				lostLife(100);
				return true;
			} else {
				spRect = CGRect.make(sp.getBoundingBox());
				int dxRectId = ht.get(sp.displayedFrame().getTexture().hashCode());
				int[] dxRect = c.getResources().getIntArray(dxRectId);
				if (md ==-sp.getBoundingBox().size.width) {
					spRect.origin.x += -dxRect[0] + spRect.size.width - dxRect[2];
					spRect.origin.y += dxRect[1];
					spRect.size.width = dxRect[2];
					spRect.size.height = dxRect[3];
				}else{
					spRect.origin.x += dxRect[0];
					spRect.origin.y += dxRect[1];
					spRect.size.width = dxRect[2];
					spRect.size.height = dxRect[3];
				}
				if (spRect.contains(p.x, p.y)) {
					lostLife(40);
					return true;
				}
				return false;
			}
		}
		if(state == STA_ROLLING){
			// Roll frames have no head entry in headHt, so only the body rect is tested here.
			int dxRectId = ht.get(sp.displayedFrame().getTexture().hashCode());
			CGRect spRect = CGRect.make(sp.getBoundingBox());
			int[] dxRect = c.getResources().getIntArray(dxRectId);
			if (md ==-sp.getBoundingBox().size.width) {
				spRect.origin.x += -dxRect[0] + spRect.size.width - dxRect[2];
				spRect.origin.y += dxRect[1];
				spRect.size.width = dxRect[2];
				spRect.size.height = dxRect[3];
			}else{
				spRect.origin.x += dxRect[0];
				spRect.origin.y += dxRect[1];
				spRect.size.width = dxRect[2];
				spRect.size.height = dxRect[3];
			}
			if (spRect.contains(p.x, p.y)) {
				lostLife(30);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public synchronized void die(boolean headshot){
		if(sp!=null){
			// STA_DYING marks the enemy as dead, so a second call does nothing and the kill is
			// counted only once.
			if(state==STA_DYING){
				return;
			}
			Utils.playSound(sound_d1);
			state = STA_DYING;
			// The kill is reported with the headshot flag before the visuals change.
			GameLogical.getInstance().killsEnemy(headshot);
			// Clearing children removes a fire effect still attached from fire().
			if(sp.getChildren()!=null&&sp.getChildren().size()!=0){
				sp.removeAllChildren(true);
			}
			sp.stopAllActions();
			if (headshot) {
				CCLabel la;
				// The label is chosen by direction, inLab for a leftward, mirrored sprite and lab
				// otherwise.
				if (md ==-sp.getBoundingBox().size.width) {
					la = inLab;
				}else{
					la = lab;
				}
				// Position is in the sprite's local space, top centre. The label fades in for 0.2
				// s, holds 1.6 s and fades out for 0.2 s, 2 s in all.
				la.setPosition(sp.getBoundingBox().size.width / 2, sp.getBoundingBox().size.height);
				la.runAction(CCSequence.actions(CCFadeIn.action(0.2f), CCDelayTime.action(1.6f),
						CCFadeOut.action(0.2f)));
				sp.addChild(la);
			}
			// The die action runs after stopAllActions, so nothing else plays over it.
			sp.runAction(die);
		}
	}

}
