// Stand-in for cocos2d-android's CCDirector (the engine is not served by any registry). It draws
// nothing; while a scene runs and it is not paused, it ticks the running actions on the main
// looper every animation interval, and it knows the activity whose view it is attached to.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;

public class CCDirector {
    /** The activity whose assets the textures are read from; set by the GL view. */
    public static Activity theApp;

    private static CCDirector shared;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CCScene runningScene;
    private volatile boolean paused;
    private long intervalMs = 16;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (!paused) {
                CCActionManager.sharedManager().tick((now - lastTick) / 1000f);
            }
            lastTick = now;
            handler.postDelayed(this, intervalMs);
        }
    };

    public static synchronized CCDirector sharedDirector() {
        if (shared == null) {
            shared = new CCDirector();
        }
        return shared;
    }

    public void attachInView(CCGLSurfaceView view) {
        theApp = (Activity) view.getContext();
    }

    public Activity getActivity() {
        return theApp;
    }

    public void setLandscape(boolean landscape) {
    }

    public void setDisplayFPS(boolean display) {
    }

    public void setAnimationInterval(double seconds) {
        intervalMs = Math.max(1, Math.round(seconds * 1000));
    }

    public void runWithScene(CCScene scene) {
        handler.removeCallbacks(tick);
        runningScene = scene;
        paused = false;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, intervalMs);
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void end() {
        handler.removeCallbacks(tick);
        runningScene = null;
        CCActionManager.sharedManager().removeAllActions();
    }
}
