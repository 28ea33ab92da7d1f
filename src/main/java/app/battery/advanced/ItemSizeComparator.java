package app.battery.advanced;

import cleaner.cache.CacheEntry;

import java.util.Comparator;

/**
 * Orders cache entries by size, largest first.
 */
class ItemSizeComparator implements Comparator {
    final JunkFragment owner;

    ItemSizeComparator(JunkFragment junkFragment) {
        owner = junkFragment;
    }

    public int compare(Object obj, Object obj2) {
        CacheEntry cacheEntry = (CacheEntry)obj;
        // Sizes are compared as long values, so larger entries sort first.
        return Long.compare(((CacheEntry)obj2).getSize(), cacheEntry.getSize());
    }
}
