// Stand-in for cocos2d-android's CCCallFunc (the engine is not served by any registry): calls the
// target's public no-argument method of the given name, at once.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;

public class CCCallFunc extends CCAction {
    private final Object callee;
    private final String selector;

    private CCCallFunc(Object callee, String selector) {
        super(0);
        this.callee = callee;
        this.selector = selector;
    }

    public static CCCallFunc action(Object callee, String selector) {
        return new CCCallFunc(callee, selector);
    }

    @Override
    protected void update(float t) {
        try {
            callee.getClass().getMethod(selector).invoke(callee);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call " + selector, e);
        }
    }
}
