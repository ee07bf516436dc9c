// Stand-in for cocos2d-android's CCDrawingPrimitives (the engine is not served by any registry):
// there is no renderer, so nothing is drawn.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
    public static void ccDrawLine(GL10 gl, CGPoint from, CGPoint to) {
    }
}
