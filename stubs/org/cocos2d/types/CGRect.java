// Stand-in for cocos2d-android's CGRect (the engine is not served by any registry): origin and size.
package org.cocos2d.types;

public class CGRect {
    public final CGPoint origin = new CGPoint();
    public final CGSize size = new CGSize();

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect();
        r.origin.x = x;
        r.origin.y = y;
        r.size.width = w;
        r.size.height = h;
        return r;
    }

    public static CGRect make(CGRect r) {
        return make(r.origin.x, r.origin.y, r.size.width, r.size.height);
    }

    public static float width(CGRect r) {
        return r.size.width;
    }

    public static float height(CGRect r) {
        return r.size.height;
    }

    public boolean contains(float x, float y) {
        return x >= origin.x && x <= origin.x + size.width && y >= origin.y && y <= origin.y + size.height;
    }
}
