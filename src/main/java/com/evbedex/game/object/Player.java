/*
 * Runs the player's gunner sprite as a small state machine. moveAim switches the aiming texture.
 * fire plays a three-frame shot for the given side, spends one bullet and notifies GameLogical.
 * reload runs a six-frame refill. The shot animation ends by calling hidden and the reload by
 * calling reloaded, both by method name, and each returns the sprite to the hidden texture. Firing
 * and aiming are ignored while a shot or reload runs, bullet and life changes are pushed to the
 * PanelLayer, and the fire, aim, hide and reload methods are synchronized on the player.
 */
package com.evbedex.game.object;

import android.app.Activity;
import android.content.Context;

import com.brivevik.Utils;
import com.evbedex.game.layer.PanelLayer;
import com.evbedex.game.logical.GameLogical;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class Player {
	public static final int MAXLIFE = 100;
	
	public static final int STA_RELOAD = 1;
	public static final int STA_HIDDEN = 2;
	public static final int STA_MOVEAIM = 3;
	public static final int STA_FIRE = 4;
	
	private CCTexture2D hidden;
	
	private CCTexture2D rwait;
	private CCTexture2D lwait;
	private CCTexture2D cwait;
	
	private int dir;	//0 left, 1 center, 2 right
	
	private CCAction reload;
	
	private CCAction cFireAction;
	private CCAction rFireAction;
	private CCAction lFireAction;
	
	/**
	 * Starts at 0, which matches none of the STA_ values, so the first fire or moveAim is
	 * accepted.
	 */
	private int state;
	
	protected CCSprite sp;
	
	private int life;
	private int bullet;
	
	private PanelLayer panelLayer;
	
	public Player(Context context, PanelLayer panelLayer){
		this.panelLayer = panelLayer;
		dir = 1;
		hidden = CCTextureCache.sharedTextureCache().addImage("hidden.png");
		rwait = CCTextureCache.sharedTextureCache().addImage("rwait.png");
		lwait = CCTextureCache.sharedTextureCache().addImage("lwait.png");
		cwait = CCTextureCache.sharedTextureCache().addImage("cwait.png");

		CCAnimation runa = new CCAnimation("reload",0.2f);
		for(int i = 0; i < 6; i++){
			runa.addFrame("reload"+i+".png");
		}
		// Six frames at 0.2s each, so reloaded runs after 1.2s.
		reload = CCSequence.actions(CCAnimate.action(runa), CCCallFunc.action(this, "reloaded"));
		
		CCAnimation fireAni = new CCAnimation("cfire",0.1f);
		fireAni.addFrame("cfire0.png");
		fireAni.addFrame("cfire1.png");
		fireAni.addFrame("cfire0.png");
		// Three frames at 0.1s each, so hidden runs 0.3s after the shot starts; the right and left
		// shots below use the same timing.
		cFireAction = CCSequence.actions(CCAnimate.action(fireAni), CCCallFunc.action(this, "hidden"));
		
		CCAnimation fireAni1 = new CCAnimation("rfire",0.1f);
		fireAni1.addFrame("rfire0.png");
		fireAni1.addFrame("rfire1.png");
		fireAni1.addFrame("rfire0.png");
		rFireAction = CCSequence.actions(CCAnimate.action(fireAni1), CCCallFunc.action(this, "hidden"));
		
		CCAnimation fireAni2 = new CCAnimation("lfire",0.1f);
		fireAni2.addFrame("tlfire0.png");
		fireAni2.addFrame("tlfire1.png");
		fireAni2.addFrame("tlfire0.png");
		lFireAction = CCSequence.actions(CCAnimate.action(fireAni2), CCCallFunc.action(this, "hidden"));
		
		sp = CCSprite.sprite(hidden);
		sp.setAnchorPoint(0.5f, 0);
		// x is half the screen width via the shift, so a width of 800 gives 400.
		sp.setPosition(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >> 1, 0);
		
		life = MAXLIFE;
		bullet = 10;
	}
	
	/**
	 * dir picks only the animation; this.dir keeps the value moveAim set. With no bullets left,
	 * the call starts a reload instead of shooting.
	 */
	public synchronized void fire(int dir){
		if(getState() == STA_RELOAD || getState() == STA_FIRE)
			return;
		if(bullet == 0)
			reload();
		else{
			setState(STA_FIRE);
			GameLogical.getInstance().playerShoot();
			bullet --;
			panelLayer.setBullets(this);
			switch (dir) {
			case 0:
				sp.runAction(lFireAction);
				break;
			case 1:
				sp.runAction(cFireAction);
				break;
			case 2:
				sp.runAction(rFireAction);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * An unknown dir still sets STA_MOVEAIM but keeps the current texture and dir.
	 */
	public synchronized void moveAim(int dir){
		if(state == STA_RELOAD || state == STA_FIRE)
			return;
		state = STA_MOVEAIM;
		switch (dir) {
		case 0:
			this.dir = 0;
			sp.setTexture(lwait);
			break;
		case 1:
			this.dir = 1;
			sp.setTexture(cwait);
			break;
		case 2:
			this.dir = 2;
			sp.setTexture(rwait);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs at the end of a shot. A running reload is left alone; otherwise the sprite returns to
	 * hidden and its actions stop.
	 */
	public synchronized void hidden(){
		if(getState() == STA_HIDDEN)
			sp.setTexture(hidden);
		else
			if(getState() != STA_RELOAD){
				setState(STA_HIDDEN);
				sp.setTexture(hidden);
				sp.stopAllActions();
			}
	}
	
	public synchronized void reloaded(){
		if(getState() == STA_RELOAD){
			setState(STA_HIDDEN);
			sp.setTexture(hidden);
			sp.stopAllActions();
		}
	}
	
	private void setState(int toState){
		state = toState;
	}
	
	/**
	 * The magazine is refilled to 10 and shown on the panel as the reload starts, while STA_RELOAD
	 * blocks firing until reloaded runs.
	 */
	public synchronized void reload(){
		if(state == STA_RELOAD)
			return;
		state = STA_RELOAD;
		sp.runAction(reload);
		bullet = 10;
		panelLayer.setBullets(this);
	}
	
	public void lostLife(int l){
		life -= l;
		panelLayer.setLife(this);
	}
	
	public int getLife(){
		return life;
	}
	
	public int getBullet(){
		return bullet;
	}
	
	public CCSprite getSprite(){
		return sp;
	}

	public int getState() {
		return state;
	}
	
	/**
	 * k is 0 to 9. Values 4 to 9 show blood and cost k life, so k 7 costs 7; values 0 to 3 cost 1.
	 * The method always returns true.
	 */
	public boolean hitted(){
		int k = (Utils.random.nextInt() & Integer.MAX_VALUE) % 10;
		if(k > 3){
			panelLayer.blood();
			lostLife(k);
		}else
			lostLife(1);
		return true;
	}
}
