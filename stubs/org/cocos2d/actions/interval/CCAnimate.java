// Stand-in for cocos2d-android's CCAnimate (the engine is not served by any registry): shows an
// animation's frames on a sprite, one delay each.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

public class CCAnimate extends CCIntervalAction {
    private final List<CCTexture2D> frames;

    private CCAnimate(CCAnimation animation) {
        super(animation.delay() * animation.frames().size());
        frames = animation.frames();
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    @Override
    protected void update(float t) {
        int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
        ((CCSprite) target).setTexture(frames.get(i));
    }
}
