// Stand-in for cocos2d-android's CCSpriteFrame (the engine is not served by any registry): the
// texture a sprite shows.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteFrame {
    private final CCTexture2D texture;

    CCSpriteFrame(CCTexture2D texture) {
        this.texture = texture;
    }

    public CCTexture2D getTexture() {
        return texture;
    }
}
