/*
 * Draws the in-game heads-up panel: health bars, ammo icons, a three-digit count of enemies left,
 * a three-digit countdown in seconds and a level banner. Each digit slot has ten prebuilt sprites,
 * and a number is shown by swapping which one is attached to the panel under that slot's tag. The
 * game loop calls execLogical, and game events call setLife, setBullets, killsEnemy and blood.
 * Running out of time, losing all life or killing the last enemy leads to gameOver, which stops
 * GameLogical and fades in a result image. When the fade ends, gameOvered reports the outcome,
 * chosen again from the shared enemyLeft and level.
 */
package com.evbedex.game.layer;

import android.app.Activity;
import android.content.Context;

import com.evbedex.R;
import com.evbedex.game.logical.GameLogical;
import com.evbedex.game.object.Player;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class PanelLayer extends CCLayer {

	/**
	 * All ten health sprites share this tag and all ten ammo sprites share AMMO, so they are
	 * removed by reference rather than by tag.
	 */
	private final static int P_life = 6;
	private final static int AMMO = 7;
	/**
	 * Indexed by level, so level must be 0 to 4. Level 0 allows 99000 ms, which first shows as 99
	 * seconds.
	 */
	private final static int[] LEVELTIME = {99000, 104000, 109000, 114000, 119000};
	/**
	 * Tags 0 to 5 mark the six digit slots on the panel sprite, while tags 200 and 201 mark
	 * children of this layer.
	 */
	private final static int K_Hundreds = 2;
	private final static int K_Tens = 1;
	private final static int K_Digits = 0;
	private final static int T_Hundreds = 5;
	private final static int T_Tens = 4;
	private final static int T_Digits = 3;
	private final static int BLOODLAYER = 200;
	private final static int SHOWLEVEL = 201;
	
	/**
	 * Cast to Activity wherever the screen size is read, so it must be an Activity.
	 */
	private Context context;
	
	private CCSprite bg;
	private CCSprite[] plife;
	private CCSprite[] ammo;
	private CCSprite[] k_digits;
	private CCSprite[] k_tens;
	private CCSprite[] k_hundreds;
	private CCSprite[] t_digits;
	private CCSprite[] t_tens;
	private CCSprite[] t_hundreds;
	
	/**
	 * Number of health bars currently attached. It starts at 0, so the first setLife call always
	 * redraws.
	 */
	private int t_showing;
	/**
	 * Digits currently shown by the timer. They are 0 during construction, so both counters start
	 * on the "0" sprites.
	 */
	private int t_lastDigits;
	private int t_lastTens;
	private int t_lastHundreds;
	
	/**
	 * Milliseconds gathered since the timer display was last refreshed.
	 */
	private long lastPrint;
	
	private int level;
	private int enemyLeft;
	
	public PanelLayer(Context context, int level) {
		super();
		
		this.context = context;
		
		// Level 0 starts with 15 enemies and level 4 with 35, well within the three-digit display.
		this.enemyLeft = level * 5 + 15;
		this.level = level;
		
		bg = CCSprite.sprite("panel.png");
		bg.setAnchorPoint(0.5f, 0.0f);
		bg.setPosition(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >> 1, 0.0f);
		
		plife = new CCSprite[10];
		for (int i = 0; i < plife.length; i++) {
			plife[i] = CCSprite.sprite("health.png");
			plife[i].setPosition(context.getResources().getInteger(R.attr.LifeX) + 
								 context.getResources().getInteger(R.attr.LifeSP) * i, 
								 context.getResources().getInteger(R.attr.LifeY));
			plife[i].setAnchorPoint(0.0f, 0.0f);
			bg.addChild(plife[i], 0, P_life);
		}
		
		ammo = new CCSprite[10];
		for (int i = 0; i < ammo.length; i++) {
			ammo[i] = CCSprite.sprite("ammo.png");
			ammo[i].setPosition(context.getResources().getInteger(R.attr.BulletX) + 
								context.getResources().getInteger(R.attr.BulletSP) * i, 
								context.getResources().getInteger(R.attr.BulletY));
			ammo[i].setAnchorPoint(0.0f, 0.0f);
			bg.addChild(ammo[i], 0, AMMO);
		}
		
		k_digits = new CCSprite[10];
		for (int i = 0; i < k_digits.length; i++) {
			k_digits[i] = CCSprite.sprite("s" + i + ".png");
			k_digits[i].setAnchorPoint(0.0f, 0.0f);
			k_digits[i].setPosition(context.getResources().getInteger(R.attr.KillsX),context.getResources().getInteger(R.attr.KillsY));
		}
		
		k_tens = new CCSprite[10];
		for (int i = 0; i < k_tens.length; i++) {
			k_tens[i] = CCSprite.sprite("s" + i + ".png");
			// An anchor x of 1.1 puts the sprite's right edge left of the shared position with a
			// small gap, and 2.2 does the same for hundreds, so all three digits share one
			// position.
			k_tens[i].setAnchorPoint(1.1f, 0.0f);
			k_tens[i].setPosition(context.getResources().getInteger(R.attr.KillsX),context.getResources().getInteger(R.attr.KillsY));
		}
		
		k_hundreds = new CCSprite[10];
		for (int i = 0; i < k_hundreds.length; i++) {
			k_hundreds[i] = CCSprite.sprite("s" + i + ".png");
			k_hundreds[i].setAnchorPoint(2.2f, 0.0f);
			k_hundreds[i].setPosition(context.getResources().getInteger(R.attr.KillsX), context.getResources().getInteger(R.attr.KillsY));
		}
		
		t_digits = new CCSprite[10];
		for (int i = 0; i < t_digits.length; i++) {
			t_digits[i] = CCSprite.sprite("s" + i + ".png");
			t_digits[i].setAnchorPoint(0.0f, 0.0f);
			t_digits[i].setPosition(context.getResources().getInteger(R.attr.TimeX), context.getResources().getInteger(R.attr.TimeY));
		}
		
		t_tens = new CCSprite[10];
		for (int i = 0; i < t_tens.length; i++) {
			t_tens[i] = CCSprite.sprite("s" + i + ".png");
			t_tens[i].setAnchorPoint(1.1f, 0.0f);
			t_tens[i].setPosition(context.getResources().getInteger(R.attr.TimeX), context.getResources().getInteger(R.attr.TimeY));
		}
		
		t_hundreds = new CCSprite[10];
		for (int i = 0; i < t_hundreds.length; i++) {
			t_hundreds[i] = CCSprite.sprite("s" + i + ".png");
			t_hundreds[i].setAnchorPoint(2.2f, 0.0f);
			t_hundreds[i].setPosition(context.getResources().getInteger(R.attr.TimeX), context.getResources().getInteger(R.attr.TimeY));
		}
		
		bg.addChild(k_digits[t_lastDigits], 0, K_Digits);
		bg.addChild(k_tens[t_lastTens], 0, K_Tens);
		bg.addChild(k_hundreds[t_lastHundreds], 0, K_Hundreds);
		
		bg.addChild(t_digits[t_lastDigits], 0, T_Digits);
		bg.addChild(t_tens[t_lastTens], 0, T_Tens);
		bg.addChild(t_hundreds[t_lastHundreds], 0, T_Hundreds);
		
		// Replaces the initial zero kill digits with enemyLeft. For example, 15 gives hundreds 0,
		// tens 1 and digits 5.
		setKills();
		
		addChild(bg);
		
		// Level 0 loads l1.png. The banner stays until removeShowLV is called.
		CCSprite showLevel = CCSprite.sprite("l" + (level + 1) + ".png");
		showLevel.setAnchorPoint(0.5f, 0.5f);
		showLevel.setPosition(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >> 1,
				((Activity)context).getWindowManager().getDefaultDisplay().getHeight() >> 1);
		
		addChild(showLevel, 0, SHOWLEVEL);
	}
	
	public void execLogical(long delta) {
		lastPrint += delta;
		
		// The timer is redrawn at most about once a second, however small each delta is.
		if (lastPrint > 1000) {
			// For example, level 0 with 12500 ms passed gives (99000 - 12500) / 1000 = 86.
			// Truncation toward zero keeps remain at 0 until time has run at least a full second
			// past the limit.
			int remain = (int) ((LEVELTIME[level] - GameLogical.getInstance().getTimePassed()) / 1000);
			if (remain < 0) {
				gameOver();
			} else {
				if (t_lastTens != remain % 100 / 10) {
					// Removing without cleanup keeps the cached sprite usable, so it can be
					// attached again later. Only digits that changed are swapped.
					bg.removeChildByTag(T_Tens, false);
					t_lastTens = remain % 100 / 10;
					bg.addChild(t_tens[t_lastTens], 0, T_Tens);
				}
				
				if (t_lastDigits != remain % 10) {
					bg.removeChildByTag(T_Digits, false);
					t_lastDigits = remain % 10;
					bg.addChild(t_digits[t_lastDigits], 0, T_Digits);
				}
				
				if (t_lastHundreds != remain / 100) {
					bg.removeChildByTag(T_Hundreds, false);
					t_lastHundreds = remain / 100;
					bg.addChild(t_hundreds[t_lastHundreds], 0, T_Hundreds);
				}
				
				lastPrint = 0;
			}
		}
	}
	
	public void gameOver() {
		GameLogical.getInstance().stopLogical();
		
		CCSprite go;
		
		// Zero enemies left means every enemy was killed, and level 4 is the last entry of
		// LEVELTIME. Any other value, including the -1 set by setLife, is a loss.
		if (enemyLeft == 0) {
			if (level == 4) {
				go = CCSprite.sprite("go_win.png");
			} else {
				go = CCSprite.sprite("levelup.png");
			}
		}
		else {
			go = CCSprite.sprite("go_lose.png");
		}
		
		showGO(go);
	}
	
	public void showGO(CCSprite go) {
		go.setAnchorPoint(0.5f, 0.5f);
		go.setPosition(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() >> 1,
					((Activity)context).getWindowManager().getDefaultDisplay().getHeight() >> 1);
		
		// CCCallFunc takes the method name as a string, so renaming gameOvered means changing this
		// string too.
		CCIntervalAction action = CCSequence.actions(CCFadeIn.action(1.0f),
								CCCallFunc.action(this, "gameOvered"));
	
		go.runAction(action);
		addChild(go);
	}
	
	/**
	 * Must match the choice in gameOver: GOWIN is the final win, LEVELUP a cleared level, GOLOSE a
	 * loss.
	 */
	public void gameOvered() {
		if (enemyLeft == 0) {
			if (level == 4) {
				GameLogical.getInstance().setEnd(GameLogical.GOWIN);
			}
			else GameLogical.getInstance().setEnd(GameLogical.LEVELUP);
		}
		else GameLogical.getInstance().setEnd(GameLogical.GOLOSE);
	}
	
	public synchronized void setLife(Player player) {
		if (player.getLife() <= 0) {
			for (int i = 0; i < plife.length; i++) {
				bg.removeChild(plife[i], true);
			}
			
			// Setting -1 makes gameOver and gameOvered choose the loss result. It also makes the
			// enemyLeft > 0 check in killsEnemy block any later kills.
			enemyLeft = -1;
			
			gameOver();
		} else {
			// Life is scaled to ten bars and rounded up. For example, 45 gives 4 bars and then 5,
			// because 45 % 10 is not 0, while 40 stays at 4.
			int showbar = player.getLife() * plife.length / 100;
			
			if (player.getLife() % plife.length != 0)
				showbar += 1;
			
			if (t_showing != showbar) {
				for (int i = 0; i < plife.length; i++) {
					bg.removeChild(plife[i], true);
				}
				
				// The bound on plife.length caps the bar count at ten if life is above 100.
				for (int i = 0; i < showbar && i < plife.length; i++) {
					bg.addChild(plife[i]);
				}
				t_showing = showbar;
			}
		}
	}	
	
	public void setBullets(Player player) {
		// Always rebuilt, showing the smaller of the bullet count and ten.
		for (int i = 0; i < ammo.length; i++) {
			bg.removeChild(ammo[i], true);
		}
		
		for (int i = 0; i < player.getBullet() && i < ammo.length; i++) {
			bg.addChild(ammo[i]);
		}
	}
	
	/**
	 * Needs enemyLeft between 0 and 999 to index the digit arrays. For example, 23 shows hundreds
	 * 0, tens 2 and digits 3.
	 */
	public synchronized void setKills() {
		bg.removeChildByTag(K_Tens, false);
		bg.addChild(k_tens[enemyLeft % 100 / 10], 0, K_Tens);
		
		bg.removeChildByTag(K_Digits, false);
		bg.addChild(k_digits[enemyLeft % 10], 0, K_Digits);
		
		bg.removeChildByTag(K_Hundreds, false);
		bg.addChild(k_hundreds[enemyLeft / 100], 0, K_Hundreds);
	}
	
	public synchronized void blood() {
		// The tag check stops flashes from stacking, so a hit during a running flash adds nothing.
		if (getChildByTag(BLOODLAYER) == null) {
			 // The red layer starts fully transparent, fades in over 0.2 s and out over 0.2 s,
			 // then removes itself through removeBlood. Its z-order of 1 draws it above the panel.
			 CCLayer bloodLayer = CCColorLayer.node(ccColor4B.ccc4(255, 0, 0, 0));
			 
			 CCFadeIn actionFI = CCFadeIn.action(0.2f);
			 CCFadeOut actionFO = CCFadeOut.action(0.2f);
			 CCSequence animation = CCSequence.actions(actionFI, actionFO,
					 CCCallFunc.action(this, "removeBlood"));
			 
			 bloodLayer.runAction(animation);
			 
			 addChild(bloodLayer, 1, BLOODLAYER);
		}
	}
	
	public synchronized void removeBlood() {
		removeChildByTag(BLOODLAYER, true);
	}
	
	public void killsEnemy() {
		// Stops at 0 so the count never goes negative and setKills stays in range. The last kill
		// ends the level.
		if (enemyLeft > 0) {
			enemyLeft--;
			
			setKills();
			// At zero, gameOver picks either the final win or the level-up image.
			if (enemyLeft == 0)
				gameOver();
		}
	}
	
	public void removeShowLV() {
		removeChildByTag(SHOWLEVEL, true);
	}
}
