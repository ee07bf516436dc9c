/*
 * Hosts one level of the game in a full-screen cocos2d GL view and wires Android input and
 * lifecycle to the shared GameLogical singleton and the CCDirector. onCreate reads the level from
 * the launching intent and then onInit builds the panel, player, aim and the two background layers
 * for that level, hands them to GameLogical, and starts the scene. Pausing always sets
 * GameLogical's pause flag and pauses the director together, and resuming clears both. The exit
 * and sound dialogs keep the game paused while they are open. Taps and dialog buttons read the
 * kill score and head shots from GameLogical and pass them to the score board or Levelup screens.
 */
package com.evbedex.ui.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevik.Drawer;
import com.brivevik.Sound;
import com.brivevik.gamecontrolor.BtnController;
import com.evbedex.NightFightActivity;
import com.evbedex.R;
import com.evbedex.game.layer.BGL1FLayer;
import com.evbedex.game.layer.BGL1Layer;
import com.evbedex.game.layer.BGL2FLayer;
import com.evbedex.game.layer.BGL2Layer;
import com.evbedex.game.layer.BGL3FLayer;
import com.evbedex.game.layer.BGL3Layer;
import com.evbedex.game.layer.BGL4FLayer;
import com.evbedex.game.layer.BGL4Layer;
import com.evbedex.game.layer.BGL5FLayer;
import com.evbedex.game.layer.BGL5Layer;
import com.evbedex.game.layer.PanelLayer;
import com.evbedex.game.logical.GameLogical;
import com.evbedex.game.object.Aim;
import com.evbedex.game.object.Enemy;
import com.evbedex.game.object.Player;
import com.evbedex.game.object.RunEnemy;
import com.evbedex.game.object.StandEnemy;
import com.evbedex.screen.GOScoreBoard;
import com.evbedex.screen.Levelup;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;

public class GamePannel extends Activity{
	private static final boolean DEBUG = true;
    public static final String LEVEL = "LEVEL";
	
	/**
	 * Static, so other classes can read the screen size without a reference to this activity; both
	 * are set in onCreate before onInit builds any layer.
	 */
	public static int ScreenW;
	public static int ScreenH;
	private CCGLSurfaceView mGLSurfaceView;
	private AlertDialog dg;
	private Dialog sd;
	
	private int level;
	static int sceneIdx = -1;
	
	private static final int EXIT = 1;
	private static final int SETSOUND = 2;
    /**
     * Node tags for the scene; the shown code only uses PanelLayer, when the panel layer is added
     * in onInit.
     */
    public static final int RoleLayer = 1;
    public static final int ControlLayer = 2;
    public static final int PanelLayer = 3;
	
	/**
	 * Built during activity construction, so it is bound to the main thread's looper and
	 * showDialog runs there even when a message is sent from elsewhere.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == SETSOUND) {
				showDialog(SETSOUND);
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The touch handler is overridden on the GL view itself, so a consumed ACTION_DOWN returns
		// true and never reaches the cocos2d touch dispatch in super.
		mGLSurfaceView = new CCGLSurfaceView(this){

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					// A win or a loss goes to the score board, a cleared level to Levelup with
					// the current level. Any other state just waits for the first tap.
					if (GameLogical.getInstance().getEnd()==GameLogical.GOLOSE||GameLogical.getInstance().getEnd()==GameLogical.GOWIN) {
						Intent intent = new Intent(GamePannel.this,GOScoreBoard.class);
						intent.putExtra("score", GameLogical.getInstance().getKillScore());
						intent.putExtra("bonus", GameLogical.getInstance().getHeadShots());
						startActivity(intent);
						finish();
						return true;
					}else if (GameLogical.getInstance().getEnd()==GameLogical.LEVELUP) {
						Intent intent = new Intent(GamePannel.this,Levelup.class);
						intent.putExtra("score", GameLogical.getInstance().getKillScore());
						intent.putExtra("bonus", GameLogical.getInstance().getHeadShots());
						intent.putExtra(LEVEL, level);
						startActivity(intent);
						finish();
						return true;
					}else {
						// Only the very first tap in a running level is consumed here, to start
						// the game; once started, taps fall through to the cocos2d layers.
						if (GameLogical.getInstance().getStart()==false) {
							GameLogical.getInstance().setStart();
							return true;
						}
					}
					
				}
				return super.onTouchEvent(event);
			}
			
		};
		// A missing extra gives 0, the first level, which onInit maps to BGL1Layer and BGL1FLayer.
		level = this.getIntent().getIntExtra(LEVEL, 0);
		
		setContentView(mGLSurfaceView);
		
		ScreenW = this.getWindowManager().getDefaultDisplay().getWidth();
		ScreenH = this.getWindowManager().getDefaultDisplay().getHeight();
		onInit();
	}
	

		/**
		 * Sprite textures must be loaded before any layer or object is built, and GameLogical must
		 * be initialised before the director attaches and runs the scene, so this order matters.
		 */
		public void onInit(){
			//初始化所有精灵图片对象
			Enemy.initTextrue(this);
			RunEnemy.initTextrue(this);
			StandEnemy.initTextrue(this);
			
//关卡面板			
			PanelLayer ptl = new PanelLayer(this,level);
//player 主角
		    Player player = new Player(this,ptl);
		    
//声音控制按钮的回调函数
	    	View.OnClickListener sound = new View.OnClickListener() {
				
				public void onClick(View v) {
		            if (GameLogical.getInstance().getPause() == false) {
		                //标记暂停状态        
		                GameLogical.getInstance().setPause(true);
		                CCDirector.sharedDirector().pause();
		            }
		            // The dialog is shown through the handler instead of directly, after the game
		            // and director are already paused.
		            Message msgs = new Message();
		            msgs.arg1 = SETSOUND;
		            handler.sendMessage(msgs);
				}
			};
//声音按钮			
			BtnController btn_sound = new BtnController(this, CGPoint.make(
					(this.getWindowManager().getDefaultDisplay().getWidth() 
					- this.getResources().getInteger(R.attr.PADING))
					, this.getWindowManager().getDefaultDisplay().getHeight() 
					- this.getResources().getInteger(R.attr.PADING))
			, "btn_sound0.png"
			, "btn_sound1.png"
			,Drawer.RIGHT | Drawer.TOP	);
			
			btn_sound.setOnClickListener(sound);
			
			//初始化感应类
			Aim aim = new Aim(this,player);
			//初始化背景
			CCLayer bgl = null;
			CCLayer bgf = null;
			// Level 0 to 4 choose backgrounds 1 to 5; each front layer also gets the player and
			// aim so it can interact with them.
			if (level==0) {
				bgl = new BGL1Layer(this);
				bgf = new BGL1FLayer(this,player,aim);
			}else if (level==1){
				bgl = new BGL2Layer(this);
				bgf = new BGL2FLayer(this,player,aim);
			}else if (level==2){
				bgl = new BGL3Layer(this);
				bgf = new BGL3FLayer(this,player,aim);
			}else if (level==3){
				bgl = new BGL4Layer(this);
				bgf = new BGL4FLayer(this,player,aim);
			}else if (level==4){
				bgl = new BGL5Layer(this);
				bgf = new BGL5FLayer(this,player,aim);
			}

			//初始化游戏逻辑
			GameLogical.getInitInstance(this, aim, bgf,ptl,
					player,level);

			// The director draws into mGLSurfaceView, which is why the view was made the content
			// view in onCreate before this runs.
			CCDirector.sharedDirector().attachInView(mGLSurfaceView);	
			CCDirector.sharedDirector().setLandscape(false); //不使用横屏
			CCDirector.sharedDirector().setDisplayFPS(false); //不显示FPS
			CCDirector.sharedDirector().setAnimationInterval(1/60f); //设置帧率	
			CCScene scene = CCScene.node();
			
			CCSprite maskL = CCSprite.sprite("mask.png");
			maskL.setAnchorPoint(0, 0);
			maskL.setPosition(0, 0);
			CCSprite maskR = CCSprite.sprite("mask.png");
			// A scaleX of -1 mirrors the sprite around its anchor at x 0, so placing it at the
			// screen width makes it extend leftward from the right edge, matching maskL on the
			// left.
			maskR.setScaleX(-1);
			maskR.setAnchorPoint(0, 0);
			maskR.setPosition(this.getWindowManager().getDefaultDisplay().getWidth(), 0);

			
			// With equal z order, children draw in the order added: backgrounds first, then the
			// masks, then the panel and the sound button on top.
			scene.addChild(bgl);	
			scene.addChild(bgf);
			scene.addChild(maskL);
			scene.addChild(maskR);
			// This PanelLayer is the int tag 3 defined above, not the imported layer class, so the
			// panel can be found later by that tag.
			scene.addChild(ptl,0,PanelLayer);
			scene.addChild(btn_sound);
			
			CCDirector.sharedDirector().runWithScene(scene);	
			
		}
		
		/**
		 * Android caches managed dialogs per id, so this builder runs only on the first showDialog
		 * for EXIT or SETSOUND; later calls reuse the same dialog and the values set here.
		 */
		@Override
		public Dialog onCreateDialog(int id) {
			Dialog dl = null;
			if (id == EXIT) {
				  dg = new AlertDialog.Builder(GamePannel.this)
		               .setIcon(R.drawable.alert_dialog_icon)
		               .setTitle(R.string.STR_EXIT)
		               .setMessage(R.string.STR_EXIT_HINT)
		               
		               .setPositiveButton(R.string.STR_OK, new DialogInterface.OnClickListener() 
		               {
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {
		            			// Leaving mid-level still records the current score, the same
		            			// extras a win or loss passes to the score board.
		            			Intent intent = new Intent(GamePannel.this,GOScoreBoard.class);
		            			intent.putExtra("score", GameLogical.getInstance().getKillScore());
		            			intent.putExtra("bonus", GameLogical.getInstance().getHeadShots());
		            			startActivity(intent);
		                    	finish();
		                    	
		                    }
		                })
		                .setNegativeButton(R.string.STR_CANCEL, new DialogInterface.OnClickListener() 
		                {
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {
				                //继续游戏        
		    	                GameLogical.getInstance().setPause(false);
		    	                CCDirector.sharedDirector().resume();
		                    }
		                })
		                .setOnCancelListener(new DialogInterface.OnCancelListener()
		                {
		                    // Dismissing with the back key or an outside touch triggers cancel,
		                    // not the negative button, so the game is resumed here as well.
		                    public void onCancel(DialogInterface dialog)
		                    {
		    	                GameLogical.getInstance().setPause(false);
		    	                CCDirector.sharedDirector().resume();
		                    }
		                })
		               .create();
				  dl = dg;
			}else if (id ==SETSOUND) {
				  LayoutInflater factory = LayoutInflater.from(this);
				final View sv = factory.inflate(R.layout.soundset, null);
				final SeekBar sb = (SeekBar)sv.findViewById(R.id.seekBar1);
				// Because the dialog is cached, this starting position is read only when the
				// dialog is first built.
				sb.setProgress(Sound.getInstance().getSoundV());
				TextView textView = (TextView)sv.findViewById(R.id.textView_progress);
				textView.setText(Sound.getInstance().getSoundV()+"");
				sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						TextView textView = (TextView)sv.findViewById(R.id.textView_progress);
						textView.setText(progress+"");
						// Progress runs from 0 to 100, so 50 gives a volume of 0.5 on both
						// channels; this only previews the level until OK stores it.
						float volume = progress / 100.0f;
						NightFightActivity.getInstance().getBGSound(GamePannel.this).setVolume(volume, volume);
					}
				});
				
				sd = dl = new AlertDialog.Builder(GamePannel.this)
					.setIcon(R.drawable.alert_dialog_icon)
		               .setTitle(R.string.STR_SOUNDSET)
		               .setView(sv)
		               .setPositiveButton(R.string.STR_OK, new DialogInterface.OnClickListener() 
		               {
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {
		                    	// One slider drives both the sound and music volume, so both are
		                    	// stored as the same value.
		                    	Sound.getInstance().setSoundV(sb.getProgress());
		                    	Sound.getInstance().setMusicV(sb.getProgress());
		                    }
		                })
		                .setNeutralButton(R.string.STR_CANCEL, new DialogInterface.OnClickListener() 
		                {
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {
		                    	// Restores the stored music level to undo the preview, for example
		                    	// a stored 80 sets the background volume back to 0.8.
		                    	float volume = Sound.getInstance().getMusicV() / 100.0f;
		                    	NightFightActivity.getInstance().getBGSound(GamePannel.this).setVolume(volume, volume);
		                    }
		                })
		               .create();
							// Runs after either button or a cancel, so every way of closing the
							// sound dialog ends the pause that the sound button started.
							dl.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
				                    	GameLogical.getInstance().setPause(false);
				                    	CCDirector.sharedDirector().resume();
								}
							});
			}
				return dl;
		}
		
		@Override
		public void onPause() {
			super.onPause();
			
	        // If the exit dialog is up the game is already paused by onKeyDown, so calling pause
	        // again is skipped.
	        if (dg == null || dg.isShowing() == false) {//退出对话框未显示时才暂停
	            GameLogical.getInstance().setPause(true);
	            CCDirector.sharedDirector().pause();
	        }
		}
		
		@Override
		public void onResume() {
			super.onResume();
	        // The background sound from NightFightActivity is paused on every resume, before the
	        // game itself resumes.
	        NightFightActivity.getInstance().getBGSound(this).pause();
	        // Resuming while the exit or sound dialog is open would run the game behind it.
	        if ((dg == null || dg.isShowing() == false) && (sd == null || sd.isShowing() == false)) {//退出和声音对话框未显示时才恢复
	            // GameLogical can be restarted here if isAlive reports false, so returning to the
	            // activity can start it again.
	            if (GameLogical.getInstance().isAlive() == false) {//逻辑线程已停止时重新启动
	                GameLogical.getInstance().start();
	            }
	            GameLogical.getInstance().setPause(false);
	            CCDirector.sharedDirector().resume();
	        }
	
		}
		
		@Override
		public void onStop() {
			super.onStop();
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();

	        //停止逻辑线程        
	        GameLogical.getInstance().stopLogical();
	        // The logic is stopped first so it cannot use textures or sprite frames while both
	        // caches are emptied and purged.
	        CCTextureCache.sharedTextureCache().removeAllTextures();
	        CCTextureCache.purgeSharedTextureCache();
	        CCSpriteFrameCache.sharedSpriteFrameCache().removeAllSpriteFrames();
	        CCSpriteFrameCache.purgeSharedSpriteFrameCache();
	        
	        CCScene.node().removeAllChildren(true);
	        // Ending the director stops its rendering; GameLogical is released only after that.
	        CCDirector.sharedDirector().end();

	        //释放游戏逻辑资源        
	        GameLogical.getInstance().release();

		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键后暂停游戏并弹出对话框
	            // Skips pausing again if the game is already paused, so the flag and the director
	            // stay in step.
	            if (GameLogical.getInstance().getPause() == false) {
	                //标记暂停状态        
	                GameLogical.getInstance().setPause(true);
	                CCDirector.sharedDirector().pause();
	            }
	            showDialog(EXIT);
	        }	        
			else {	        	
	        	ret = super.onKeyDown(keyCode, event);
	        }
			// Returning true for the back key consumes it, so the activity is not finished until
			// the exit dialog's OK button is pressed.
			return ret;
			
		}

}
