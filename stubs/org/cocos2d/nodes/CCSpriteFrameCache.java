// Stand-in for cocos2d-android's CCSpriteFrameCache (the engine is not served by any registry):
// the game keeps no named frames, so there is nothing to hold.
package org.cocos2d.nodes;

public class CCSpriteFrameCache {
    private static CCSpriteFrameCache shared;

    public static synchronized CCSpriteFrameCache sharedSpriteFrameCache() {
        if (shared == null) {
            shared = new CCSpriteFrameCache();
        }
        return shared;
    }

    public static synchronized void purgeSharedSpriteFrameCache() {
        shared = null;
    }

    public void removeAllSpriteFrames() {
    }
}
