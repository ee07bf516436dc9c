// Stand-in for cocos2d-android's CCIntervalAction (the engine is not served by any registry): an
// action that takes time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public abstract class CCIntervalAction extends CCAction {
    protected CCIntervalAction(float duration) {
        super(duration);
    }
}
