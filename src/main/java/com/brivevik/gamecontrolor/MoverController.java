/*
 * Draws a joystick: a background sprite centred at op plus half its size, and a knob sprite that
 * follows one finger but never leaves a circle of radius maxLength around that centre.
 * ccTouchesBegan claims a finger that lands on the background and stores its pointer id.
 * ccTouchesMoved and ccTouchesEnded first re-find that pointer's current index, then move the knob
 * or snap it back to the centre. getLength, getAngle and getPoint read the knob's offset from the
 * centre.
 */
package com.brivevik.gamecontrolor;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.brivevik.TouchPoint;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class MoverController extends CCLayer{
	private Context context;
	private CCSprite btn_bg;
	private CCSprite btn_mover;
	private float maxLength;
	private CGPoint btn_o;//摇杆中心点坐标
	/**
	 * Index of the stick finger within the current event, or -1 when the stick is idle.
	 */
	private int stickId = -1;
	private int stickPointer;//摇杆手指的id,其他手指按下松开时不变
	
	public MoverController(Context context, CGPoint op, String bg, String btn){
		isTouchEnabled_ = true;
		this.context = context;
		btn_bg = CCSprite.sprite(bg);
		// 贴图居中位置
		btn_bg.setAnchorPoint(0.5f, 0.5f);
		btn_o = new CGPoint();
		// 摇杆中心位置
		btn_o.x = CGRect.width(btn_bg.getBoundingBox())/2 + op.x;
		btn_o.y = CGRect.height(btn_bg.getBoundingBox())/2 + op.y;
		btn_bg.setPosition(btn_o.x, btn_o.y);
		addChild(btn_bg);

		btn_mover = CCSprite.sprite(btn);
		// 贴图居中位置
		btn_mover.setAnchorPoint(0.5f, 0.5f);
		btn_mover.setPosition(btn_o.x, btn_o.y);
		addChild(btn_mover);
		// 最大移动范围(半径)
		maxLength = (CGRect.width(btn_bg.getBoundingBox())-CGRect.width(btn_mover.getBoundingBox()))/2;
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(stickId == -1){
			for (int i = 0; i < event.getPointerCount(); i++) {
				// The hit rectangle is the background's box, with its lower-left corner half a
				// width and half a height below btn_o.
				if(TouchPoint.pointIn((int)event.getX(i), (int)getConvertY(event.getY(i)), (int)(btn_o.x - CGRect.width(btn_bg.getBoundingBox())/2), (int)(btn_o.y - CGRect.height(btn_bg.getBoundingBox())/2), (int)CGRect.width(btn_bg.getBoundingBox()), (int)CGRect.height(btn_bg.getBoundingBox()))){
					stickId = getMPPressId(event.getAction());
					// Keeping the pointer id lets later events find the same finger after other
					// fingers lift and the indices shift.
					stickPointer = event.getPointerId(stickId);
					return true;
				}
			}
			return false;
		}else
			return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// findPointerIndex returns -1 once that pointer is no longer in the event, which also
		// clears the pressed state.
		if (stickId != -1) stickId = event.findPointerIndex(stickPointer);
		if (getMPRelease(event.getAction())) {
			stickId = -1;
			// 恢复默认摇杆位置
			setMoverPosition(btn_o);
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
		}
		return false;
	}
    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
    	if (stickId != -1) stickId = event.findPointerIndex(stickPointer);
    	for (int i = 0; i < event.getPointerCount(); i++) {
			// Only the index of the pointer pressed on the stick moves the knob.
			if (stickId == i) { // 按摇杆后移动
				CGPoint p = new CGPoint();
				p.x = event.getX(stickId);
				p.y = getConvertY(event.getY(stickId));
				setMoverPosition(p);
				return true;
			}
		}
        return false;
    }
    /** 
     * 设置摇杆位置
     * @param p
     */
	public void setMoverPosition(CGPoint p){
		// 和摇杆中心的距离小于等于可移动半径
		if(CGPoint.ccpDistance(btn_o, p)<=maxLength){
			btn_mover.setPosition(p.x, p.y);
		}else{ // 和摇杆中心的距离大于可移动半径
			// Outside it, the offset is moved onto the circle along the same direction. With
			// maxLength 60 and offset (80, 60), tf is 0.75, x is sqrt(3600/1.5625) = 48 and y is
			// 36, so the knob sits at btn_o + (48, 36).
			CGPoint tp = CGPoint.ccpSub(p, btn_o);
			float tf = 0f;
			if(tp.x != 0)
				tf = tp.y/tp.x;
			CGPoint ttp = new CGPoint();
			// 解析式求得坐标，使其点在圆周上
			if (tp.x < 0) {
				// The square root is never negative, so the sign of x is copied from the offset; y
				// then follows from the slope.
				ttp.x = -(float)Math.sqrt(maxLength*maxLength/(tf*tf+1f));
			}else{
				ttp.x = (float)Math.sqrt(maxLength*maxLength/(tf*tf+1f));
			}
			ttp.y = ttp.x*tf;
			// Straight above or below the centre, the knob goes to the top or bottom of the circle.
			if (tp.x == 0)
				ttp = CGPoint.make(0, tp.y > 0 ? maxLength : -maxLength);
			ttp = CGPoint.ccpAdd(btn_o, ttp);
			btn_mover.setPosition(ttp.x, ttp.y);
		}
	}
	public float getConvertY(float y){
		int h = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		return h - y;
	}
	/** 
	 * 坐标轴中表示摇杆位置的长度
	 * @return
	 */
	public float getLength(){
		// Lies between 0 and maxLength as long as the knob is moved only through setMoverPosition.
		return CGPoint.ccpDistance(btn_o,CGPoint.make(btn_mover.getPositionRef().x, btn_mover.getPositionRef().y));
	}
	/** 
	 * 倾斜角度
	 * @return
	 */
	public CGPoint getAngle(){
		CGPoint p = CGPoint.ccpSub(btn_o,CGPoint.make(btn_mover.getPositionRef().x, btn_mover.getPositionRef().y));
		float s = CGPoint.ccpDistance(btn_o,CGPoint.make(btn_mover.getPositionRef().x, btn_mover.getPositionRef().y));
		// With the knob at the center there is no direction: the result is (0, 0).
		if (s == 0)
			return CGPoint.ccp(0, 0);
		// Divides centre minus knob by its length and swaps the axes: with the knob at btn_o +
		// (48, 36), p is (-48, -36), s is 60 and the result is (-0.6, -0.8).
		return CGPoint.ccp(p.y/s, p.x/s);
	}
	/** 
	 * 获得摇杆相对中心的坐标
	 * @return
	 */
	public CGPoint getPoint(){
		// Offset of the knob from the centre, e.g. (48, 36) in the clamped case, and (0, 0) after
		// release.
		return CGPoint.make(btn_mover.getPositionRef().x-btn_o.x, btn_mover.getPositionRef().y-btn_o.y);
	}
	/** 
	 * 获得按下id
	 * @param PressPoint
	 * @return
	 */
	public int getMPPressId(int PressPoint){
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
	 * 获取是否被按下的状态
	 * @return
	 */
	public boolean getState(){
		return stickId != -1;
	}
	/** 
	 * 获得是否松开
	 * @param ReleasePoint
	 * @return
	 */
	public boolean getMPRelease(int ReleasePoint){
		// Relies on stickId having already been refreshed by ccTouchesEnded, so the MULTIPOINT row
		// is the finger's current index.
		return (ReleasePoint == MotionEvent.ACTION_UP) || (stickId != -1) && (CCGLSurfaceView.MULTIPOINT[stickId][1]==ReleasePoint);
	}
	/** 
	 * 获得最大距离
	 * @return
	 */
	public float getMaxLength(){
		return maxLength;
	}
}
