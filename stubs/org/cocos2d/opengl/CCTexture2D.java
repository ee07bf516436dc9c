// Stand-in for cocos2d-android's CCTexture2D (the engine is not served by any registry): an image
// from the app's assets; only its size is read (on first use), nothing is uploaded.
package org.cocos2d.opengl;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class CCTexture2D {
    private final String file;
    private int width = -1;
    private int height;

    public CCTexture2D(String file) {
        this.file = file;
    }

    public synchronized int getWidth() {
        load();
        return width;
    }

    public synchronized int getHeight() {
        load();
        return height;
    }

    private void load() {
        if (width >= 0) {
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.theApp.getAssets().open(file)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            throw new IllegalArgumentException("no image asset " + file, e);
        }
        width = o.outWidth;
        height = o.outHeight;
    }
}
