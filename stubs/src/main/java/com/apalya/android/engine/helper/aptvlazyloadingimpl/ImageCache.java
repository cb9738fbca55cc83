/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;

import java.util.HashMap;

/** In-memory bitmap cache keyed by an int id. */
public final class ImageCache {
    private static final ImageCache instance = new ImageCache();
    private final HashMap<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();

    public static ImageCache getInstance() {
        return instance;
    }

    public synchronized void put(int id, Bitmap bitmap) {
        images.put(id, bitmap);
    }

    public synchronized Bitmap get(int id) {
        return images.get(id);
    }
}
