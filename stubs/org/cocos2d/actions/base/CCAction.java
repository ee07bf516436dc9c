// Stand-in for cocos2d-android's CCAction (the engine is not served by any registry): an action
// on a node that lasts a duration in seconds and is stepped by the action manager.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    protected float duration;
    protected float elapsed;

    protected CCAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    /** Starts the action over on target. */
    public void start(CCNode target) {
        this.target = target;
        elapsed = 0;
    }

    /** Advances by dt seconds; returns the time left over once finished, or -1 while running. */
    public float step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
        return elapsed >= duration ? elapsed - duration : -1;
    }

    /** Applies progress t, from 0 to 1. */
    protected void update(float t) {
    }
}
