/*
 * Keeps bitmaps in memory under string keys, in an LRU cache capped at 15% of the app's memory
 * allowance, with each entry weighed by BitmapUtils.getBitmapSize. The constructor fixes the cap
 * once; loadBitmap and saveBitmap share that cache, which drops least recently used entries
 * whenever a put pushes the total past the cap.
 */
package com.cyratra.android.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.cyratra.android.media.SdkContextProvider;
import com.cyratra.android.media.image.BitmapUtils;
import com.cyratra.android.media.image.TaboolaLogTags;
import com.cyratra.android.utils.TBLLogger;

public class BitmapCache {

    private final static String logTag = TaboolaLogTags.class.getSimpleName() + "$" + BitmapCache.class.getSimpleName();

    /**
     * Read inside sizeOf below; LruCache only weighs entries after the constructor has assigned
     * this field.
     */
    private LruCache<String, Bitmap> lruCache;

    public BitmapCache() {

        float maxMemoryForCacheInBytes;
        Context context = SdkContextProvider.getInstance().getContext();

        if (context != null) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Apps that declare a large heap get the larger memory class.
            boolean isLargeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
            int memClass = isLargeHeap ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
            // The memory class is in megabytes, so it is scaled to bytes, e.g. 256 gives
            // 268,435,456.
            maxMemoryForCacheInBytes = 1024 * 1024 * (long) memClass;
        } else {
            // Without a context, the VM's maximum heap in bytes is used instead.
            maxMemoryForCacheInBytes = (int) Runtime.getRuntime().maxMemory();
        }

        float ramPercentageForCache = 0.15F;

        // The cap is 15% of the byte figure, e.g. about 40 MB for a 256 MB memory class; the int
        // cast drops the fraction.
        lruCache = new LruCache<String, Bitmap>((int) (maxMemoryForCacheInBytes * ramPercentageForCache)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                if (bitmap == null) {
                    // the key should be removed,
                    // since its weight is 1 byte bigger than the max size of the cache
                    // (eviction occurs when the size is bigger than maxSize())
                    return lruCache.maxSize() + 1;
                }

                // Weights must use the same unit as maxSize, or the size check in saveBitmap
                // compares unlike values.
                return BitmapUtils.getBitmapSize(bitmap);
            }
        };

        TBLLogger.debug(logTag, "Blicacho() | Cache built with size: " + lruCache.maxSize());
    }

    /**
     * Loads a bitmap from the cache using the given key.
     *
     * @param key the key to find the Bitmap with.
     * @return a cached Bitmap if one exists. null if it doesn't exist or the key is empty.
     */
    public Bitmap loadBitmap(String key) {

        if (TextUtils.isEmpty(key)) {
            TBLLogger.error(logTag, "saveBitmapInCache() | Cache cannot load null key.");
            return null;
        }

        // A hit also marks the entry as most recently used, so it is evicted last.
        Bitmap bitmap = lruCache.get(key);

        if (bitmap != null) {
            TBLLogger.debug(logTag, "loadBitmapFromCache() | Returning bitmap from cache (Shortened: " + BitmapUtils.shortenKey(key) + ")");
            return bitmap;
        }

        TBLLogger.debug(logTag, "loadBitmapFromCache() | No Bitmap in cache (Shortened: " + BitmapUtils.shortenKey(key) + ")");
        return null;
    }

    public void saveBitmap(String key, Bitmap bitmap) {

        if (TextUtils.isEmpty(key)) {
            TBLLogger.error(logTag, "saveBitmapInCache() | Cache cannot save null key.");
            return;
        }

        if (bitmap == null) {
            TBLLogger.error(logTag, "saveBitmapInCache() | Cache cannot save null Bitmap.");
            return;
        }

        // A bitmap heavier than the whole cache is not stored, and any older bitmap under the same
        // key is removed so later loads cannot return a stale image.
        if (BitmapUtils.getBitmapSize(bitmap) > lruCache.maxSize()) {
            lruCache.remove(key);
            TBLLogger.debug(logTag, "saveBitmapInCache() | Bitmap mem size larger than cache, not saving. (Shortened: " + BitmapUtils.shortenKey(key) + ")");
            return;
        }

        // Replaces any entry under this key, then evicts least recently used entries until the
        // total fits maxSize.
        lruCache.put(key, bitmap);
        TBLLogger.debug(logTag, "saveBitmapInCache() | Saved bitmap in cache (Shortened: " + BitmapUtils.shortenKey(key) + ")");
    }
}
