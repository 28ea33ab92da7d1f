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
        // The long difference is cut to int, so sizes more than about 2 GB apart can give the
        // wrong sign.
        return (int)(((CacheEntry)obj2).getSize() - cacheEntry.getSize());
    }
}
