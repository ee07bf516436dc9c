/*
 * Base class for cocos2d enemy sprites in three sizes ("l", "m", "s"), sharing static textures,
 * labels and sounds that initTextrue loads once. Each constructor picks a size, either from a y
 * position or at random, then init builds the body sprite, the muzzle-flash sprite, a looping
 * shoot action, a one-shot die action, the per-frame fire offsets and a life bar. Subclasses
 * supply hit testing, firing, dying and per-tick logic. lostLife lowers life and shows the bar for
 * two seconds, or at zero calls die. The die action ends by calling setDispear, which sets the
 * dispear flag and detaches the sprite. initTextrue must run before any constructor, because init
 * reads the static texture arrays.
 */
package com.evbedex.game.object;

import android.content.Context;
import android.media.MediaPlayer;

import com.brivevik.Utils;
import com.evbedex.R;

import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public abstract class Enemy {
	/**
	 * Sizes in the index order the level tables use: entry l*3+i of LEVEL_ENEMY_START and
	 * LEVEL_ENEMY_RANGE belongs to size SIZE_ENUM[i] at level l.
	 */
	private static final String[] SIZE_ENUM = {"l", "m", "s"};
	
	public static final int STA_SHOOT = 1;
	public static final int STA_DYING = 100;
	
	protected static CCTexture2D LfireAction1;
	protected static CCTexture2D LfireAction2;
	protected static CCTexture2D LfireAction3;
	
	protected static CCTexture2D MfireAction1;
	protected static CCTexture2D MfireAction2;
	protected static CCTexture2D MfireAction3;
	
	protected static CCTexture2D SfireAction1;
	protected static CCTexture2D SfireAction2;
	protected static CCTexture2D SfireAction3;
	
	protected static CCTexture2D[] Lfire;
	protected static CCTexture2D[] Mfire;
	protected static CCTexture2D[] Sfire;
	
	protected static CCTexture2D[] Sdie;
	protected static CCTexture2D[] Mdie;
	protected static CCTexture2D[] Ldie;
	
	protected static MediaPlayer sound_g1;
	protected static MediaPlayer sound_d1;
	
	protected CCSprite sp;
	protected CCAction shoot;
	protected CCAction die;
	protected Context c;
	protected CCTexture2D fireAction1;
	protected CCTexture2D fireAction2;
	protected CCTexture2D fireAction3;
	
	protected int life;
	
	/**
	 * Both tables are keyed by texture hashCode and cover each shoot texture. ht gives the
	 * resource array id of the frame rect and headHt that of the head rect, so code holding only a
	 * sprite's current texture can find its rects.
	 */
	protected static Hashtable<Integer, Integer> ht;
	protected static Hashtable<Integer, Integer> headHt;
	
	/**
	 * Set by setDispear once the die action finishes and read through dispear().
	 */
	protected boolean dispear;
	
	protected static CCLabel lab;
	protected static CCLabel inLab;
	
	protected Lifebar lb;
	
	protected String size;
	protected boolean fireJudgement;
	protected int state;

	protected int stopFire;
	protected int nextFire;

	protected CCSprite fire;

	protected int fireActionID;

	/**
	 * Three DX/DY offset pairs, one per fireAction texture, filled by init from the resources for
	 * the size.
	 */
	protected int[][] FirePosition;

	protected CCLayer uLayer;
	
	/**
	 * Each texture, label and sound is created only while its static field is null, so repeated
	 * calls reuse them. Shoot textures are registered in ht and headHt at the moment they are
	 * loaded.
	 */
	public static void initTextrue(Context context){
		if(ht == null)
			ht = new Hashtable<Integer, Integer>();
		if(headHt == null)
			headHt = new Hashtable<Integer, Integer>();
		
		if(LfireAction1 == null){
			LfireAction1 = CCTextureCache.sharedTextureCache().addImage("lshoot0.png");
			ht.put(LfireAction1.hashCode(), R.array.LSHOOT_FRAME1_RECT);
			headHt.put(LfireAction1.hashCode(), R.array.LSHOOT_HEAD0_RECT);
		}
		if(LfireAction2 == null){
			LfireAction2 = CCTextureCache.sharedTextureCache().addImage("lshoot1.png");
			ht.put(LfireAction2.hashCode(), R.array.LSHOOT_FRAME2_RECT);
			headHt.put(LfireAction2.hashCode(), R.array.LSHOOT_HEAD1_RECT);
		}
		if(LfireAction3 == null){
			LfireAction3 = CCTextureCache.sharedTextureCache().addImage("lshoot2.png");
			ht.put(LfireAction3.hashCode(), R.array.LSHOOT_FRAME3_RECT);
			headHt.put(LfireAction3.hashCode(), R.array.LSHOOT_HEAD2_RECT);
		}
		
		if(MfireAction1 == null){
			MfireAction1 = CCTextureCache.sharedTextureCache().addImage("mshoot0.png");
			ht.put(MfireAction1.hashCode(), R.array.MSHOOT_FRAME1_RECT);
			headHt.put(MfireAction1.hashCode(), R.array.MSHOOT_HEAD0_RECT);
		}
		if(MfireAction2 == null){
			MfireAction2 = CCTextureCache.sharedTextureCache().addImage("mshoot1.png");
			ht.put(MfireAction2.hashCode(), R.array.MSHOOT_FRAME2_RECT);
			headHt.put(MfireAction2.hashCode(), R.array.MSHOOT_HEAD1_RECT);
		}
		if(MfireAction3 == null){
			MfireAction3 = CCTextureCache.sharedTextureCache().addImage("mshoot2.png");
			ht.put(MfireAction3.hashCode(), R.array.MSHOOT_FRAME3_RECT);
			headHt.put(MfireAction3.hashCode(), R.array.MSHOOT_HEAD2_RECT);
		}
		
		if(SfireAction1 == null){
			SfireAction1 = CCTextureCache.sharedTextureCache().addImage("sshoot0.png");
			ht.put(SfireAction1.hashCode(), R.array.SSHOOT_FRAME1_RECT);
			headHt.put(SfireAction1.hashCode(), R.array.SSHOOT_HEAD0_RECT);
		}
		if(SfireAction2 == null){
			SfireAction2 = CCTextureCache.sharedTextureCache().addImage("sshoot1.png");
			ht.put(SfireAction2.hashCode(), R.array.SSHOOT_FRAME2_RECT);
			headHt.put(SfireAction2.hashCode(), R.array.SSHOOT_HEAD1_RECT);
		}
		if(SfireAction3 == null){
			SfireAction3 = CCTextureCache.sharedTextureCache().addImage("sshoot2.png");
			ht.put(SfireAction3.hashCode(), R.array.SSHOOT_FRAME3_RECT);
			headHt.put(SfireAction3.hashCode(), R.array.SSHOOT_HEAD2_RECT);
		}
		
		if(Lfire == null){
			Lfire = new CCTexture2D[2];
			for(int i = 0; i < Lfire.length; i++){
				Lfire[i] = CCTextureCache.sharedTextureCache().addImage("lfire"+i+".png");
			}
		}
		
		if(Mfire == null){
			Mfire = new CCTexture2D[2];
			for(int i = 0; i < Mfire.length; i++){
				Mfire[i] = CCTextureCache.sharedTextureCache().addImage("mfire"+i+".png");
			}
		}
		
		if(Sfire == null){
			Sfire = new CCTexture2D[2];
			for(int i = 0; i < Sfire.length; i++){
				Sfire[i] = CCTextureCache.sharedTextureCache().addImage("sfire"+i+".png");
			}
		}
		
		if(Sdie == null){
			Sdie = new CCTexture2D[4];
			for(int i = 0; i < Sdie.length; i++){
				Sdie[i] = CCTextureCache.sharedTextureCache().addImage("sdie"+i+".png");
			}
		}
		
		if(Mdie == null){
			Mdie = new CCTexture2D[4];
			for(int i = 0; i < Mdie.length; i++){
				Mdie[i] = CCTextureCache.sharedTextureCache().addImage("mdie"+i+".png");
			}
		}
		
		if(Ldie == null){
			Ldie = new CCTexture2D[4];
			for(int i = 0; i < Ldie.length; i++){
				Ldie[i] = CCTextureCache.sharedTextureCache().addImage("ldie"+i+".png");
			}
		}
		
		// Green "Headshot!!" label anchored at its bottom centre; inLab below carries the same
		// text mirrored by scaleX -1.
		if(lab == null){
			lab = CCLabel.makeLabel("Headshot!!", "hs", context.getResources().getInteger(R.attr.hintSize));
			lab.setColor(ccColor3B.ccc3(0, 255, 0));
			lab.setAnchorPoint(0.5f, 0);
		}
		
		
		 if(inLab == null){
			 inLab = CCLabel.makeLabel("Headshot!!", "hs1", context.getResources().getInteger(R.attr.hintSize));
			 inLab.setScaleX(-1);
			 inLab.setColor(ccColor3B.ccc3(0, 255, 0));
			 inLab.setAnchorPoint(0.5f, 0);
		 }
		 
		 // One MediaPlayer per sound, shared by every enemy.
		 if(sound_g1 == null){
			 sound_g1 = MediaPlayer.create(context, R.raw.machinegun2);
		 }
		 
		 if(sound_d1 == null){
			 sound_d1 = MediaPlayer.create(context, R.raw.hit);
		 }
	}
	
	/**
	 * Places the enemy at (x, y), with getSize deriving its size from y for level l.
	 */
	public Enemy(Context context, int x, int y, int l){
		int[] start = context.getResources().getIntArray(R.array.LEVEL_ENEMY_START);
		int[] range = context.getResources().getIntArray(R.array.LEVEL_ENEMY_RANGE);
		String size = getSize(y, l, start, range);
		init(context, size);
		sp.setPosition(x, y);
	}
	
	/**
	 * Spawns at x 0 with a random size and a random y inside that size's band for level l.
	 */
	public Enemy(Context context, int l){
		int[] range;
		int i = 0;
		// pick a random size whose range at this level is not empty
		while(true){
			// Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to 2.
			i = (Utils.random.nextInt() & Integer.MAX_VALUE) % 3;
			range = context.getResources().getIntArray(R.array.LEVEL_ENEMY_RANGE);
			if(range[l * 3 + i] != 0)
			break;
		}
		// y = start + random % range, using entry l*3+i. For example, level 2 with i 1 uses entry
		// 7, and start 200 with range 50 gives y from 200 to 249. The loop above guarantees a
		// non-zero range, so the modulo never divides by zero.
		int y = context.getResources().getIntArray(R.array.LEVEL_ENEMY_START)[l * 3 +i]
				+ (Utils.random.nextInt() & Integer.MAX_VALUE) % context.getResources().getIntArray(R.array.LEVEL_ENEMY_RANGE)[l * 3 +i];
		init(context, SIZE_ENUM[i]);
		sp.setPosition(0, y);
	}

	/**
	 * Shared by both constructors. It sets life to 100 and builds every per-instance sprite and
	 * action from the static textures of the given size; any size other than "l" or "m" gets the
	 * small textures.
	 */
	public void init(Context context, String size){
		this.size = size;
		life = 100;
		this.c = context;
		
		if(size.equals("l"))
			fire = CCSprite.sprite(Lfire[0]);
		else if(size.equals("m"))
			fire = CCSprite.sprite(Mfire[0]);
		else
			fire = CCSprite.sprite(Sfire[0]);
		
		fire.setAnchorPoint(0.5f, 0.5f);
		
		if(size.equals("l")){
			sp = CCSprite.sprite(LfireAction1);
			fireAction1 = LfireAction1;
			fireAction2 = LfireAction2;
			fireAction3 = LfireAction3;
		}else if(size.equals("m")){
			sp = CCSprite.sprite(MfireAction1);
			fireAction1 = MfireAction1;
			fireAction2 = MfireAction2;
			fireAction3 = MfireAction3;
		}else{
			sp = CCSprite.sprite(SfireAction1);
			fireAction1 = SfireAction1;
			fireAction2 = SfireAction2;
			fireAction3 = SfireAction3;
		}
		sp.setAnchorPoint(0.5f, 0.0f);
		
		CCAnimation firea = new CCAnimation("fire",0.1f);
		for(int i = 0; i < 2; i++)
			if(size.equals("l"))
				firea.addFrame(Lfire[i]);
			else if(size.equals("m"))
				firea.addFrame(Mfire[i]);
			else
				firea.addFrame(Sfire[i]);
		// Two flash frames at 0.1s each, repeated until the action is stopped.
		shoot = CCRepeatForever.action(CCAnimate.action(firea));
		
		CCAnimation diea = new CCAnimation("die", 0.2f);
		for(int i = 0; i < 4; i++){
			if(size.equals("l"))
				diea.addFrame(Ldie[i]);
			else if(size.equals("m"))
				diea.addFrame(Mdie[i]);
			else
				diea.addFrame(Sdie[i]);
		}
		CCAnimation died = new CCAnimation("died", 2f);
		if(size.equals("l"))
			died.addFrame(Ldie[3]);
		else if(size.equals("m"))
			died.addFrame(Mdie[3]);
		else
			died.addFrame(Sdie[3]);
		// Four death frames at 0.2s each (0.8s), then the last frame held another 2s, then
		// setDispear called by name. The enemy therefore disappears 2.8s after die starts, and
		// renaming setDispear breaks this call.
		die = CCSequence.actions(CCAnimate.action(diea), 
				CCAnimate.action(died),
				CCCallFunc.action(this, "setDispear"));
		
		if(size.equals("l")){
			int[][] tt = {
					{
					context.getResources().getInteger(R.attr.LFireAction1Fire_DX),context.getResources().getInteger(R.attr.LFireAction1Fire_DY)
				},
				{
					context.getResources().getInteger(R.attr.LFireAction2Fire_DX),context.getResources().getInteger(R.attr.LFireAction2Fire_DY)
				},
				{
					context.getResources().getInteger(R.attr.LFireAction3Fire_DX),context.getResources().getInteger(R.attr.LFireAction3Fire_DY)
				}};
			FirePosition = tt;
		}else if(size.equals("m")){
			int[][] tt = {{
					context.getResources().getInteger(R.attr.MFireAction1Fire_DX),context.getResources().getInteger(R.attr.MFireAction1Fire_DY)
				},
				{
					context.getResources().getInteger(R.attr.MFireAction2Fire_DX),context.getResources().getInteger(R.attr.MFireAction2Fire_DY)
				},
				{
					context.getResources().getInteger(R.attr.MFireAction3Fire_DX),context.getResources().getInteger(R.attr.MFireAction3Fire_DY)
				}};
			FirePosition = tt;
		}else if(size.equals("s")){
			int[][] tt = {
				{
					context.getResources().getInteger(R.attr.SFireAction1Fire_DX),context.getResources().getInteger(R.attr.SFireAction1Fire_DY)
				},
				{
					context.getResources().getInteger(R.attr.SFireAction2Fire_DX),context.getResources().getInteger(R.attr.SFireAction2Fire_DY)
				},
				{
					context.getResources().getInteger(R.attr.SFireAction3Fire_DX),context.getResources().getInteger(R.attr.SFireAction3Fire_DY)
				}};
			FirePosition = tt;
		}
		
		lb = new Lifebar();
		lb.setAnchorPoint(0.5f, 1f);
		// lb becomes a child of sp, so these coordinates are in sprite space. The bar is centred
		// horizontally on the sprite's top edge: a sprite 80 wide with a 40-wide bar puts it at x
		// 20.
		lb.setPosition((sp.getBoundingBox().size.width - lb.getWidth())/2f, sp.getBoundingBox().size.height);
	}
	
	public abstract boolean hitted(CGPoint point);
	public abstract void die(boolean headshot);
	public abstract void fire();
	
	public boolean fireJudgement(){
		return fireJudgement;
	}
	
	public void setFireJudgement(){
		fireJudgement = true;
	}
	
	/**
	 * Scans the level's three entries from the small size toward the large one and returns the
	 * first whose start y has been reached. For example, level 1 with starts {100, 200, 400} at
	 * entries 3 to 5 and y 300 fails "s" (300 < 400) and returns "m". A y below all three starts
	 * throws.
	 */
	private static String getSize(double y, int l, int[] start, int[] range){
		for(int i = l * 3 +2; i >= l * 3; i--)
			if(y >= start[i])
				return SIZE_ENUM[i - l * 3];
		throw new NullPointerException();
	}
	
	public abstract void exceLogical(long dt);
	
	/**
	 * The sprite is tagged with this object's hashCode, so a later call can remove it from the
	 * previous layer before adding it to u. Z order -y draws enemies lower on screen in front: y
	 * 80 gets -80 and covers y 120 at -120.
	 */
	public void putSprite(CCLayer u){
		if(uLayer != null){
			uLayer.removeChildByTag(this.hashCode(), true);
		}
		uLayer = u;
		uLayer.addChild(sp, -(int)sp.getPosition().y, this.hashCode());
	}
	
	public boolean dispear(){
		return dispear;
	}
	
	/**
	 * Called by the die action; the sprite is removed only once putSprite has given it a layer.
	 */
	public void setDispear(){
		dispear = true;
		if(uLayer != null)
			sp.removeFromParentAndCleanup(true);
	}
	
	/**
	 * Subtracts the damage. At zero or below it hides the bar and calls die with headshot true
	 * only when this single hit dealt exactly 100, such as 100 at full life; otherwise it redraws
	 * the bar.
	 */
	public void lostLife(int life){
		this.life -= life;
		if(this.life <= 0){
			removelife();
			die(life == 100);
		}
		else
			showLife(sp);
	}
	
	public void showLife(CCSprite sprite){
		// A bar still shown from an earlier hit comes off first, so it is added once and its 2s
		// start again.
		removelife();
		sprite.addChild(lb);
		// After 2s the bar removes itself by calling removelife by name.
		lb.runAction(CCSequence.actions(CCDelayTime.action(2f), CCCallFunc.action(this, "removelife")));
	}
	
	/**
	 * Stopping lb's actions first cancels a pending 2s removal, so that removal cannot run after
	 * the bar has been taken off or re-added.
	 */
	public void removelife(){
		lb.stopAllActions();
		lb.removeFromParentAndCleanup(true);
	}
	
	public int getState(){
		return state;
	}
	
	/**
	 * Draws a white track of the full resource width and over it a red line scaled by the enemy's
	 * life. Both are lines with a thickness of LIFEBARMAXHIGHT.
	 */
	class Lifebar extends CCLayer{
		@Override
		public void draw(GL10 gl) {
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glLineWidth(c.getResources().getInteger(R.attr.LIFEBARMAXHIGHT));
			CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(0, 0), CGPoint.make(c.getResources().getInteger(R.attr.LIFEBARMAXWIDTH),0));
			
			gl.glColor4f(1f, 0, 0, 1f);
			gl.glLineWidth(c.getResources().getInteger(R.attr.LIFEBARMAXHIGHT));
			// Integer arithmetic: width 60 at life 40 gives 60*40/100 = 24.
			CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(0, 0), CGPoint.make(c.getResources().getInteger(R.attr.LIFEBARMAXWIDTH)*life/100,0));
		}
		
		public float getWidth(){
			return c.getResources().getInteger(R.attr.LIFEBARMAXWIDTH);
		}
		
		public float getHight(){
			return c.getResources().getInteger(R.attr.LIFEBARMAXHIGHT);
		}
	}
}
