package com.evbedex.game.layer;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;

/**
 * Tracks a single touch used as a joystick and stores its position with y flipped to cocos2d
 * coordinates.
 */
public class TouchableLayer extends CCLayer {

	private Context context;
	/**
	 * -1 means no touch is tracked.
	 */
	private int stickId = -1;
	/**
	 * The tracked pointer's id, which stays while other fingers come and go and shift the indices.
	 */
	private int stickPointer;
	private CGPoint cup;
	
	public TouchableLayer(Context context) {
		super();
		
		this.context = context;
		
		this.isTouchEnabled_ = true;
	}
	
	@Override
	public synchronized boolean ccTouchesBegan(MotionEvent event) {
		if (stickId != -1) // already moving the joystick
        {
            return false;
        } else // Joystick is not moving, it can be moved
        {
        	
            // The loop returns on its first pass, so exactly one pointer is taken, chosen from the
            // action code.
            for (int i = 0; i < event.getPointerCount(); i++) {
                stickId = getMPPressId(event.getAction());
                stickPointer = event.getPointerId(stickId);
                cup = new CGPoint();
                cup.x = event.getX(stickId);
                cup.y = getConvertY(event.getY(stickId));
                return true;
            } // end of for
        } // end of Joystick is not moving, it can be moved
        return false;
	}
	
	@Override
	public synchronized boolean ccTouchesEnded(MotionEvent event) {
        if (stickId != -1) stickId = event.findPointerIndex(stickPointer);
        if(getMPRelease( event.getAction() ))  // was it touch up in joystick
        {
            stickId = -1;
            // Still returns false when the last finger goes up after releasing the joystick.
            if( event.getAction() == MotionEvent.ACTION_UP ) // last touch up
            {
                return false;
            }
            return true;
        } // end of if it touch up
        return false;
    } // end of ccTouchesEnded function
	
	@Override
	public synchronized boolean ccTouchesMoved(MotionEvent event) {
		if (stickId != -1) // To validate that the moving touch is of the Joystick
        {
            stickId = event.findPointerIndex(stickPointer);
            for (int i = 0; i < event.getPointerCount(); i++) {
                // Only the tracked pointer's index updates the position. Other pointers are ignored.
                if (stickId == i) // To validate that the moving touch is of the Joystick
                {

                    cup = new CGPoint();
                    cup.x = event.getX(stickId);
                    cup.y = getConvertY(event.getY(stickId));
                    return true;
                } // end of validating that the moving touch is of the Joystick
            } // end of for to detect the moving touch point
        } // end of validating the existence of moving touch
        return false;
	}
	
    /**
     * Looks the action code up in the first column of CCGLSurfaceView.MULTIPOINT and returns its
     * row as the pointer index. ACTION_DOWN or no match gives pointer 0.
     */
    public int getMPPressId(int PressPoint) {
        if (PressPoint != MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < CCGLSurfaceView.MULTIPOINT.length; i++) {
                if (CCGLSurfaceView.MULTIPOINT[i][0] == PressPoint) {
                    return i;
                } // end of if finding the press point and return its ID
            } // end of for that search for the point
            return 0;
        } else // If the Press Point is ACTION_DOWN
            return 0;
    } // end of getMPPressId function

    /**
     * True for ACTION_UP, or when the action equals the second column of the tracked
     * pointer's row.
     */
    public boolean getMPRelease(int ReleasePoint) {
        if (ReleasePoint == MotionEvent.ACTION_UP) {
            return true;
        }
        if (stickId != -1) {
            if (CCGLSurfaceView.MULTIPOINT[stickId][1] == ReleasePoint) {
                return true;
            }
        }

        return false;
    } // end of getMPRelease function
    
    /**
     * @return true if the Joystick is moved by a touch
     */
    public boolean getState() {
        if (stickId != -1) {
            return true;
        }
        return false;
    }

    /**
     * Null until the first touch. Keeps the last point after release.
     */
    public CGPoint getTouchPosition() {
        return cup;
    }
    
    /**
     * Android y grows downward and cocos2d y grows upward: height 480 and y 100 give 380.
     */
    public float getConvertY(float y) {
    	int ori = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		
		return ori - y;
    }
}
