/*
 * Orders lists of cache maps by the summed entry size of each map's "otherCache" group, largest
 * total first.
 */
package app.battery.advanced;

import cleaner.cache.CacheGroup;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class OtherCacheComparator implements Comparator {
    final JunkFragment owner;

    OtherCacheComparator(JunkFragment junkFragment) {
        owner = junkFragment;
    }

    public int compare(Object left, Object right) {
        List<Map<String, Object>> list = (List<Map<String, Object>>)left;
        List<Map<String, Object>> list2 = (List<Map<String, Object>>)right;

        long totalSize1 = 0L;
        for (Map<String, Object> map : list2) {

            CacheGroup cacheGroup = (CacheGroup) map.get("otherCache");
            totalSize1 += cacheGroup.getCacheEntry().getSize();
        }

        long totalSize2 = 0L;
        for (Map<String, Object> map : list) {
            CacheGroup cacheGroup = (CacheGroup) map.get("otherCache");
            totalSize2 += cacheGroup.getCacheEntry().getSize();
        }

        // Comparing the right list's total to the left's reverses the order, so totals 500 and 200
        // put the 500 list first.
        return Long.compare(totalSize1, totalSize2);
    }
}
