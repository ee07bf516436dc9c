// Stand-in for cocos2d-android's CCSequence (the engine is not served by any registry): its
// actions one after the other.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCAction[] actions;
    private volatile int index;

    private CCSequence(CCAction[] actions) {
        super(0);
        for (CCAction a : actions) {
            duration += a.getDuration();
        }
        this.actions = actions;
    }

    public static CCSequence actions(CCAction... actions) {
        return new CCSequence(actions);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        index = 0;
        actions[0].start(target);
    }

    /**
     * Carries a finished action's leftover time into the next; the engine splits one progress
     * value by durations.
     */
    @Override
    public float step(float dt) {
        int i = index;
        while (i < actions.length) {
            dt = actions[i].step(dt);
            if (dt < 0) {
                return -1;
            }
            i++;
            index = i;
            if (i < actions.length) {
                actions[i].start(target);
            }
        }
        return dt;
    }
}
