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

    public int compare(Object left, Object right) {
        CacheEntry cacheEntry = (CacheEntry)left;
        // Sizes are compared as long values, so larger entries sort first.
        return Long.compare(((CacheEntry)right).getSize(), cacheEntry.getSize());
    }
}
