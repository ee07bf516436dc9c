// Stand-in for cocos2d-android's CCRepeatForever (the engine is not served by any registry): runs
// its action over and over until stopped.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction inner;

    private CCRepeatForever(CCIntervalAction inner) {
        super(Float.MAX_VALUE);
        this.inner = inner;
    }

    public static CCRepeatForever action(CCIntervalAction inner) {
        return new CCRepeatForever(inner);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        inner.start(target);
    }

    @Override
    public float step(float dt) {
        float left = inner.step(dt);
        while (left >= 0) {
            inner.start(target);
            if (left == 0) {
                break;
            }
            left = inner.step(left);
        }
        return -1;
    }
}
