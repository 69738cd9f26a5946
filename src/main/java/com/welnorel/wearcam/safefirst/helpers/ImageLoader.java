/*
 * Holds bitmaps in memory in an LRU cache keyed by string, with the cache size counted in bytes of
 * bitmap data.
 */
package com.welnorel.wearcam.safefirst.helpers;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/*
 * 图片加载（利用内存存储
 */
public class ImageLoader {
    private LruCache<String, Bitmap> mMemory;

    public ImageLoader() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the heap limit, e.g. a 256 MB limit gives about 32 MB; past that, the
        // least recently used bitmaps are evicted.
        int cacheSize = maxMemory / 8;
        mMemory = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            @SuppressLint("NewApi")
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry under the key is kept, not replaced.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemory.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemory.get(key);
    }
}
