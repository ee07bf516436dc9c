// Stand-in for cocos2d-android's CCGLSurfaceView (the engine is not served by any registry): a
// plain view that renders nothing and hands each touch to every touch-enabled layer of the
// director's running scene.
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * A plain View that renders nothing, unlike the engine's CCGLSurfaceView, which is a GLSurfaceView
 * that draws the running scene with OpenGL.
 */
public class CCGLSurfaceView extends View {
    /** Row i: {pointer-down action, pointer-up action} of pointer index i. */
    public static final int[][] MULTIPOINT = new int[5][];

    static {
        for (int i = 0; i < MULTIPOINT.length; i++) {
            MULTIPOINT[i] = new int[] {
                    MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    MotionEvent.ACTION_POINTER_UP | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
        }
    }

    public CCGLSurfaceView(Context context) {
        super(context);
        CCDirector.theApp = (Activity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        if (scene == null) {
            return false;
        }
        List<CCLayer> layers = new ArrayList<CCLayer>();
        collect(scene, layers);
        for (CCLayer layer : layers) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                layer.ccTouchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                layer.ccTouchesMoved(event);
                break;
            default:
                layer.ccTouchesEnded(event);
                break;
            }
        }
        return true;
    }

    private static void collect(CCNode node, List<CCLayer> layers) {
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            layers.add((CCLayer) node);
        }
        for (CCNode child : node.getChildren()) {
            collect(child, layers);
        }
    }
}
