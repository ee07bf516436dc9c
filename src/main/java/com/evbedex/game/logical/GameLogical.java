/*
 * Runs one level of the shooting game. The constructor builds a pool of standing-enemy spawn slots
 * from per-level resource arrays. After setStart, and while no end code is set, each logic step
 * moves the aim, updates the panel, spawns, advances and removes enemies, and lets shooting
 * enemies hit the player. getInitInstance keeps a single instance in a static field, getInstance
 * returns it and release clears it. A standing enemy takes its slot out of the pool until it
 * vanishes, and kills are counted per slot so that a slot with three kills in a row is avoided.
 */
package com.evbedex.game.logical;

import android.app.Activity;
import android.content.Context;

import com.brivevik.Logical;
import com.brivevik.Utils;
import com.evbedex.R;
import com.evbedex.game.layer.PanelLayer;
import com.evbedex.game.layer.TouchableLayer;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Enemy;
import com.evbedex.game.object.Player;
import com.evbedex.game.object.RunEnemy;
import com.evbedex.game.object.StandEnemy;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class GameLogical extends Logical {

	/**
	 * End codes for setEnd; any nonzero end stops execLogical from running the level.
	 */
	public final static int GOWIN = 1;
	public final static int LEVELUP = 2;
	public final static int GOLOSE = 3;
	private static  GameLogical gl;

	private Aim aim;
	private CCLayer unitLayer;
	private Player player;
	private PanelLayer ptl;
	
	private ArrayList<Enemy> enemys;
	/**
	 * Free spawn slots, each an int[3] of x, y and the third per-level value; slots are matched by
	 * reference, so one array object moves between the pool and the enemy using it.
	 */
	private ArrayList<int []> enemyTemplate;
	private int nextEnemy;
	/**
	 * Spawn gap indexed by level, so level must be 0 to 4; at level 2 the countdown restarts from
	 * 3000 after each spawn.
	 */
	private static final int [] ENEMYAPPEARSP = new int [] {4000,3500,3000,2500,2000};
	private boolean start;

	private int end;
	/**
	 * Consecutive kills on the slot held in diedSDEnemy; a killed running enemy resets it to 0.
	 */
	private int killTimes;
	private int diedSDEnemy[];
	private int level;
	private int hittedHead;

	protected GameLogical(Context context,Aim aim, CCLayer uLayer, 
			PanelLayer ptl, Player player, int level) {
		super(context);
		this.ptl = ptl;
		this.aim = aim;
		enemys = new ArrayList<Enemy>();
		unitLayer = uLayer;
		this.player = player;
		this.level = level;
		
		int [] se_x = null;
		int [] se_y = null;
		int [] se_d = null;
		enemyTemplate = new ArrayList<int []>();
		if(level == 0){
			se_x = context.getResources().getIntArray(R.array.Level1_SE_X);
			se_y = context.getResources().getIntArray(R.array.Level1_SE_Y);
			se_d = context.getResources().getIntArray(R.array.Level1_SE_D);
		}else if(level == 1){
			se_x = context.getResources().getIntArray(R.array.Level2_SE_X);
			se_y = context.getResources().getIntArray(R.array.Level2_SE_Y);
			se_d = context.getResources().getIntArray(R.array.Level2_SE_D);
		}else if(level == 2){
			se_x = context.getResources().getIntArray(R.array.Level3_SE_X);
			se_y = context.getResources().getIntArray(R.array.Level3_SE_Y);
			se_d = context.getResources().getIntArray(R.array.Level3_SE_D);
		}else if(level == 3){
			se_x = context.getResources().getIntArray(R.array.Level4_SE_X);
			se_y = context.getResources().getIntArray(R.array.Level4_SE_Y);
			se_d = context.getResources().getIntArray(R.array.Level4_SE_D);
		}else if(level == 4){
			se_x = context.getResources().getIntArray(R.array.Level5_SE_X);
			se_y = context.getResources().getIntArray(R.array.Level5_SE_Y);
			se_d = context.getResources().getIntArray(R.array.Level5_SE_D);
		}
		// Levels outside 0 to 4 leave the pool empty, so only running enemies spawn; the three
		// arrays are read by index up to the length of the X array.
		if(se_x != null){
			for(int i= 0;i<se_x.length;i++){
				int []template = new int[]{se_x[i],se_y[i],se_d[i]};
				enemyTemplate.add(template);
			}
		}
	}
	
	
	@Override
	protected int getLogicalSeparate() {
		return 40;
	}

	@Override
	public void addScore(int c) {
		super.addScore(c);
	}
	
	@Override
	public void stoped() {
	}

	@Override
	protected void execLogical(long logicalSP) {
		if(start){
			if(end == 0){
				aim.execLogical(logicalSP,(TouchableLayer)unitLayer);
				ptl.execLogical(logicalSP);
				enemyLogical(logicalSP);
				if(player.getState() == Player.STA_FIRE){
					hitPlayer();
				}
			}
		}
	}
	
	private void enemyLogical(long logicalSP) {
		// nextEnemy starts at 0, so the first step spawns at once; any overshoot below 0 is
		// dropped on reset.
		if(nextEnemy > 0){
			nextEnemy -= logicalSP;
		}else{
			nextEnemy = ENEMYAPPEARSP[level];
			Enemy enemy = createEnemy();
			enemys.add(enemy);
			enemy.putSprite(unitLayer);
		}
		for (Enemy en : enemys) {
			en.exceLogical(logicalSP);
		}
		// Walks backwards so removing index i does not shift enemies still to be checked.
		for(int i =enemys.size()-1;i>=0;i--){
			if(enemys.get(i).dispear()){
				if(enemys.get(i) instanceof StandEnemy){
					// a vanished standing enemy gives its spawn slot back
					int[] template = (int[]) ((StandEnemy) enemys.get(i)).getTemplate();
					enemyTemplate.add(template);
					// Counts only STA_DYING removals, per template.
					if(enemys.get(i).getState() == Enemy.STA_DYING){
						setSameEnemy(template);
					}
				}else{
					if(enemys.get(i).getState() == Enemy.STA_DYING){
						killTimes = 0;
					}
				}
		        enemys.remove(i);
			}
		}
	}

	private void setSameEnemy(int[] template) {
		
		// Reference comparison: three kills in a row on the same slot array give killTimes 3.
		if(diedSDEnemy == template){
			killTimes++;
		}else{
			diedSDEnemy = template;
			killTimes = 1;
		}
	}


	private Enemy createEnemy() {
		Enemy enemy ;
		if(enemyTemplate.isEmpty()){
			enemy = new RunEnemy(c,level);
		}else{
			// The low bit of the random int acts as a coin; odd gives a running enemy.
			if((Utils.random.nextInt()&1) != 0){
				enemy = new RunEnemy(c,level);
			}else{
				// Masking the sign bit keeps the value non-negative, so the modulo gives a valid
				// index.
				int te = (Utils.random.nextInt()&0x7FFFFFFF)%enemyTemplate.size();
				// After three STA_DYING removals in a row on one slot, that slot is skipped and
				// the draw retried. This recursion ends once the coin gives a runner or another
				// slot is picked.
				if(killTimes >= 3 && diedSDEnemy == enemyTemplate.get(te)){
					enemy = createEnemy();
				}else{
					enemy = new StandEnemy(c,enemyTemplate.get(te)[0],
							enemyTemplate.get(te)[1],enemyTemplate.get(te)[2],level);
					((StandEnemy) enemy).setTemplate(enemyTemplate.get(te));
					// The slot stays out of the pool while this enemy exists, so no slot array is
					// handed to two living enemies.
					enemyTemplate.remove(te);
				}
			}
		}
		return enemy;
	}

	@Override
	public void reset() {
	}

	public static GameLogical getInitInstance(Context c,Aim aim,
			 CCLayer uLayer, PanelLayer ptl, Player player, int level) {
		gl = new GameLogical(c,aim, uLayer, ptl, player, level);
		return gl;
	}
	
	public static GameLogical getInstance() {
		return gl;
	}
	
	public ArrayList<Enemy> getEnemys() {
		return enemys;
	}
	
	public void gameOver(){
		// Sets the inherited gameOver flag and fades in a centred game-over sprite on the panel
		// layer over 2 seconds; the context must be an Activity.
		gameOver = true;
		CCSprite go = CCSprite.sprite("gameover.png");
		go.setPosition(((Activity) c).getWindowManager().
				getDefaultDisplay().getWidth()>>1,
				((Activity) c).getWindowManager().
				getDefaultDisplay().getHeight()>>1);
		go.runAction(CCFadeIn.action(2.0f));
		ptl.addChild(go);
	}

	public void release() {
		gl = null;
	}
	
	public void playerShoot() {
		CGPoint p = aim.getPost().getPosition();
		// Enemies are tried in spawn order and the loop stops at the first hit, so one shot hits
		// at most one enemy.
		for (Enemy en : enemys) {
			if(en.hitted(p)){
				break;
			}
		}
	}
	
	public void hitPlayer(){
		// Enemies in STA_SHOOT before the first already-judged one each hit the player once and are
		// then marked.
		for(Enemy en : enemys){
			if(en.fireJudgement()){
				break;
			}else if(en.getState() == Enemy.STA_SHOOT){
				player.hitted();
				en.setFireJudgement();
			}
		}
	}
	public void killsEnemy(boolean headshot) {
		ptl.killsEnemy();
		// Adds to the same score as addScore, which getKillScore returns.
		score += 100;
		if(headshot){
			hittedHead++;
		}
	}
	public void setEnd(int endType){
		end = endType;
	}
	public int getEnd(){
		return end;
	}
	public void setStart(){
		timepassed = 0;
		ptl.removeShowLV();
		start = true;
	}
	public boolean getStart(){
		return start;
	}
	public int getKillScore() {
		return score;
	}
	public int getHeadShots() {
		return hittedHead;
	}
}
