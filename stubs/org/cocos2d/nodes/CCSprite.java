// Stand-in for cocos2d-android's CCSprite (the engine is not served by any registry): a node that
// shows one texture, whose size is the sprite's content size; the displayed frame is the
// current texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSprite extends CCNode {
    private volatile CCTexture2D texture;

    protected CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCSprite sprite(String file) {
        return sprite(CCTextureCache.sharedTextureCache().addImage(file));
    }

    public static CCSprite sprite(CCTexture2D texture) {
        CCSprite s = new CCSprite();
        s.texture = texture;
        return s;
    }

    public void setTexture(CCTexture2D texture) {
        this.texture = texture;
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    public CCSpriteFrame displayedFrame() {
        return new CCSpriteFrame(texture);
    }

    @Override
    protected float contentWidth() {
        return texture == null ? 0 : texture.getWidth();
    }

    @Override
    protected float contentHeight() {
        return texture == null ? 0 : texture.getHeight();
    }
}
