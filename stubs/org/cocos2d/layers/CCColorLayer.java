// Stand-in for cocos2d-android's CCColorLayer (the engine is not served by any registry): a layer
// of one colour whose alpha is its opacity.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
    private ccColor4B color;

    public static CCColorLayer node(ccColor4B color) {
        CCColorLayer layer = new CCColorLayer();
        layer.color = color;
        layer.setOpacity(color.a);
        return layer;
    }
}
