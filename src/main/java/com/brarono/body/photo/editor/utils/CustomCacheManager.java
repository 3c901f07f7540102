package com.brarono.body.photo.editor.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One memory cache of bitmaps by name for the whole app, sized to an eighth of the heap. Adding
 * under a name already used replaces the earlier bitmap. Evicted bitmaps are not recycled, since
 * the views that showed them may still hold them.
 */
public class CustomCacheManager {
    private static CustomCacheManager instance;
    private final LruCache<String, Bitmap> memoryCache;

    private CustomCacheManager() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static synchronized CustomCacheManager getInstance() {
        if (instance == null) {
            instance = new CustomCacheManager();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }
}
