// Stand-in for cocos2d-android's CGSize (the engine is not served by any registry): a width and height.
package org.cocos2d.types;

public class CGSize {
    public float width;
    public float height;
}
