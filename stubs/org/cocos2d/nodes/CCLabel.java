// Stand-in for cocos2d-android's CCLabel (the engine is not served by any registry): a node that
// holds its colour; nothing is rendered.
package org.cocos2d.nodes;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
    private ccColor3B color;

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel();
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }
}
