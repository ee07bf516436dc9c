// Stand-in for cocos2d-android's CCNode (the engine is not served by any registry). It draws
// nothing; it keeps the node tree (children by z, tags, parent), position, anchor, x scale,
// opacity and the bounding box that the game's rules read. Tree changes share one lock and the
// child lists are copy-on-write, so the game's logic thread may change them while the main
// looper reads them.
package org.cocos2d.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCNode {
    private static final Object TREE = new Object();

    private final List<CCNode> children = new CopyOnWriteArrayList<CCNode>();
    private CCNode parent;
    private int zOrder;
    private int tag = -1;
    private final CGPoint position = new CGPoint();
    private final CGPoint anchorPoint = new CGPoint();
    private float scaleX = 1;
    private volatile int opacity = 255;

    public void addChild(CCNode child) {
        addChild(child, child.zOrder, child.tag);
    }

    public void addChild(CCNode child, int z) {
        addChild(child, z, child.tag);
    }

    /**
     * Equal z keeps the order of adding. A child added again is listed again, as in the engine on
     * Android, where its assert against that is off.
     */
    public void addChild(CCNode child, int z, int tag) {
        synchronized (TREE) {
            child.parent = this;
            child.zOrder = z;
            child.tag = tag;
            int i = 0;
            while (i < children.size() && children.get(i).zOrder <= z) {
                i++;
            }
            children.add(i, child);
        }
    }

    public void removeChild(CCNode child, boolean cleanup) {
        synchronized (TREE) {
            if (!children.remove(child)) {
                return;
            }
            child.parent = null;
        }
        if (cleanup) {
            child.cleanup();
        }
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        CCNode child = getChildByTag(tag);
        if (child != null) {
            removeChild(child, cleanup);
        }
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children) {
            if (child.tag == tag) {
                return child;
            }
        }
        return null;
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : children) {
            removeChild(child, cleanup);
        }
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        CCNode p = parent;
        if (p != null) {
            p.removeChild(this, cleanup);
        }
    }

    public List<CCNode> getChildren() {
        return children;
    }

    /** Stops the actions of this node and of every node below it. */
    private void cleanup() {
        stopAllActions();
        for (CCNode child : children) {
            child.cleanup();
        }
    }

    public CCAction runAction(CCAction action) {
        CCActionManager.sharedManager().addAction(action, this);
        return action;
    }

    public void stopAllActions() {
        CCActionManager.sharedManager().removeAllActions(this);
    }

    public void setPosition(float x, float y) {
        synchronized (position) {
            position.x = x;
            position.y = y;
        }
    }

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public CGPoint getPosition() {
        synchronized (position) {
            return CGPoint.make(position.x, position.y);
        }
    }

    public CGPoint getPositionRef() {
        return position;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setOpacity(int o) {
        opacity = o;
    }

    /** Width of the node's own content before scaling; a plain node has none. */
    protected float contentWidth() {
        return 0;
    }

    protected float contentHeight() {
        return 0;
    }

    /**
     * The content rectangle placed by position, anchor and x scale, in the parent's coordinates.
     * A negative scale mirrors it around the anchor, and the width stays positive.
     */
    public CGRect getBoundingBox() {
        float w = contentWidth();
        float h = contentHeight();
        CGPoint p = getPosition();
        float x0 = p.x - anchorPoint.x * w * scaleX;
        float x1 = x0 + w * scaleX;
        return CGRect.make(Math.min(x0, x1), p.y - anchorPoint.y * h, Math.abs(x1 - x0), h);
    }

    /** Nothing is rendered by this stand-in. */
    public void draw(GL10 gl) {
    }
}
