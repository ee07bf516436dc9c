// Stand-in for cocos2d-android's CCActionManager (the engine is not served by any registry): the
// running actions and their nodes, stepped by the director's tick. Running an action again starts
// it over. Actions are stepped outside the lock, so their callbacks may run or stop actions.
package org.cocos2d.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
    private static CCActionManager shared;

    private static final class Entry {
        final CCAction action;
        final CCNode node;

        Entry(CCAction action, CCNode node) {
            this.action = action;
            this.node = node;
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<Entry>();

    public static synchronized CCActionManager sharedManager() {
        if (shared == null) {
            shared = new CCActionManager();
        }
        return shared;
    }

    public synchronized void addAction(CCAction action, CCNode node) {
        for (Entry e : entries) {
            if (e.action == action) {
                entries.remove(e);
            }
        }
        action.start(node);
        entries.add(new Entry(action, node));
    }

    public synchronized void removeAllActions(CCNode node) {
        for (Entry e : entries) {
            if (e.node == node) {
                entries.remove(e);
            }
        }
    }

    public synchronized void removeAllActions() {
        entries.clear();
    }

    public int numberOfRunningActions(CCNode node) {
        int n = 0;
        for (Entry e : entries) {
            if (e.node == node) {
                n++;
            }
        }
        return n;
    }

    /** Steps every running action by dt seconds and drops those that finished. */
    public void tick(float dt) {
        for (Entry e : entries) {
            if (entries.contains(e) && e.action.step(dt) >= 0) {
                entries.remove(e);
            }
        }
    }
}
