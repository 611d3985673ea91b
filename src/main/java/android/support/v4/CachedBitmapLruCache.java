/*
 * LRU cache of decoded bitmaps whose budget is counted in kilobytes, since sizeOf divides the byte
 * count by 1024: a 1024x1024 ARGB_8888 bitmap costs 4096 of the 16384 units that init grants.
 */
package android.support.v4;

import android.support.v4.util.LruCache;

final class CachedBitmapLruCache extends LruCache<String, ImageLoader.CachedBitmap> {
    CachedBitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, ImageLoader.CachedBitmap oldValue, ImageLoader.CachedBitmap newValue) {

    }

    @Override
    protected final int sizeOf(String key, ImageLoader.CachedBitmap cachedBitmap) {
        return cachedBitmap.bitmap.getByteCount() / 1024;
    }
}
