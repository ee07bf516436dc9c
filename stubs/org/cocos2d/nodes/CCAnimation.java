// Stand-in for cocos2d-android's CCAnimation (the engine is not served by any registry): frames
// (textures) shown for one delay each.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
    private final float delay;
    private final List<CCTexture2D> frames = new ArrayList<CCTexture2D>();

    public CCAnimation(String name, float delay) {
        this.delay = delay;
    }

    public void addFrame(String file) {
        addFrame(CCTextureCache.sharedTextureCache().addImage(file));
    }

    public void addFrame(CCTexture2D texture) {
        frames.add(texture);
    }

    public float delay() {
        return delay;
    }

    public List<CCTexture2D> frames() {
        return frames;
    }
}
