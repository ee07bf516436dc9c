// Stand-in for cocos2d-android's CCFadeIn (the engine is not served by any registry): opacity
// from 0 to 255.
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCIntervalAction {
    private CCFadeIn(float duration) {
        super(duration);
    }

    public static CCFadeIn action(float duration) {
        return new CCFadeIn(duration);
    }

    @Override
    protected void update(float t) {
        target.setOpacity((int) (255 * t));
    }
}
