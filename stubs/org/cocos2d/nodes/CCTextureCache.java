// Stand-in for cocos2d-android's CCTextureCache (the engine is not served by any registry): one
// texture per file name.
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static CCTextureCache shared;
    private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static synchronized CCTextureCache sharedTextureCache() {
        if (shared == null) {
            shared = new CCTextureCache();
        }
        return shared;
    }

    public static synchronized void purgeSharedTextureCache() {
        shared = null;
    }

    /**
     * Here a texture is only a file name whose pixel size is read on first use, whereas the
     * engine's textures are drawn through OpenGL and nothing is drawn here.
     */
    public synchronized CCTexture2D addImage(String file) {
        CCTexture2D t = textures.get(file);
        if (t == null) {
            t = new CCTexture2D(file);
            textures.put(file, t);
        }
        return t;
    }

    public synchronized void removeAllTextures() {
        textures.clear();
    }
}
