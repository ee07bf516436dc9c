/*
 * Draws an image button on a cocos2d layer and tracks the one touch pressing it. The constructor
 * places the normal sprite from an origin and anchor, and puts a pressed sprite at the same spot.
 * ccTouchesBegan swaps the normal sprite for the pressed one under a shared tag and fires the
 * click listener. ccTouchesEnded swaps them back. fireId holds the pressing touch's slot, or -1
 * when idle, and getMPPressId and getMPRelease map Android action codes to and from that slot
 * through CCGLSurfaceView.MULTIPOINT.
 */
package com.brivevik.gamecontrolor;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.brivevik.Drawer;
import com.brivevik.TouchPoint;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class BtnController extends CCLayer{
	private Context context;
	private CCSprite btn_bg;
	private CCSprite btn_press;
	private CGPoint btn_o;//按钮左下角坐标
	/**
	 * Slot of the pressing touch as returned by getMPPressId; -1 means not pressed, which getState
	 * reports and which ccTouchesBegan requires before it accepts a new press.
	 */
	private int fireId = -1;
	/**
	 * Both sprites are added under this tag, so removeChildByTag removes whichever one is showing.
	 */
	private static final int spriteTag = 0;
	
	private View.OnClickListener onClickListener;
	public BtnController(Context context, CGPoint op, String bg, String btn, int anchor){
		isTouchEnabled_ = true;
		this.context = context;
		btn_bg = CCSprite.sprite(bg);
		btn_press = CCSprite.sprite(btn);
		// 贴图左下角（0, 0）位置
		btn_bg.setAnchorPoint(0, 0);
		btn_o = new CGPoint();
		Drawer.testAnchor(anchor);
		// 按钮左下角位置
		btn_o.x = op.x + Drawer.getDX((int)CGRect.width(btn_bg.getBoundingBox()), anchor);
		btn_o.y = op.y + Drawer.getDY((int)CGRect.height(btn_bg.getBoundingBox()), anchor);
		btn_bg.setPosition(btn_o.x, btn_o.y);
		addChild(btn_bg, spriteTag, spriteTag);

		// 贴图左下角（0, 0）位置
		btn_press.setAnchorPoint(0, 0);
		// The pressed sprite is only positioned here; it becomes a child when a press swaps it in.
		btn_press.setPosition(btn_o.x, btn_o.y);
		
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(fireId == -1){
			for (int i = 0; i < event.getPointerCount(); i++) {
				// Each touch's y is flipped into layer coordinates before it is tested against the
				// background's rectangle at btn_o.
				if(TouchPoint.pointIn((int)event.getX(i), (int)getConvertY(event.getY(i)), (int)btn_o.x, (int)btn_o.y, (int)CGRect.width(btn_bg.getBoundingBox()), (int)CGRect.height(btn_bg.getBoundingBox()))){
					fireId = getMPPressId(event.getAction());
					// 更换显示为被按下的按钮
					removeChildByTag(spriteTag, false);
					addChild(btn_press, spriteTag, spriteTag);
					// 回调接口
					if(onClickListener != null)
						onClickListener.onClick(null);
					return true;
				}
			}
			return false;
		}else
			return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// True on a full ACTION_UP or on the release code matching the recorded slot; true is
		// returned only for a release that is not ACTION_UP.
		if (getMPRelease(event.getAction())) {
			fireId = -1;
			// 恢复默认显示效果
			removeChildByTag(spriteTag, false);
			addChild(btn_bg, spriteTag, spriteTag);
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
		}
		return false;
	}
	
	public float getConvertY(float y){
		// Android y grows downward and cocos2d y upward: on a 480-pixel-high display, y 100
		// becomes 380.
		int h = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		return h - y;
	}
	/** 
	 * 获取是否被按下的状态
	 * @return
	 */
	public boolean getState(){
		return fireId != -1;
	}
	/** 
	 * 设置按钮事件监听器
	 * @param ocl
	 */
	public void setOnClickListener(View.OnClickListener ocl){
		this.onClickListener = ocl;
	}
	/** 
	 * 获得按钮高度
	 * @return
	 */
	public float getHeight(){
		return CGRect.height(btn_bg.getBoundingBox());
	}
	public float getWidth(){
		return CGRect.width(btn_bg.getBoundingBox());
	}
	/** 
	 * 获得按下id
	 * @param PressPoint
	 * @return
	 */
	public int getMPPressId(int PressPoint){
		// The first finger down is slot 0; other codes are matched against column 0 of MULTIPOINT,
		// and a code with no match also yields 0.
		if(PressPoint == MotionEvent.ACTION_DOWN){
			return 0;
		}
		else{
			for(int i=0;i<CCGLSurfaceView.MULTIPOINT.length;i++){
				if(CCGLSurfaceView.MULTIPOINT[i][0]==PressPoint)
					return i;
			}
		}
		return 0;
	}
	/** 
	 * 获得是否松开
	 * @param ReleasePoint
	 * @return
	 */
	public boolean getMPRelease(int ReleasePoint){
		return (ReleasePoint == MotionEvent.ACTION_UP) || (fireId != -1) && (CCGLSurfaceView.MULTIPOINT[fireId][1]==ReleasePoint);
	}
}
