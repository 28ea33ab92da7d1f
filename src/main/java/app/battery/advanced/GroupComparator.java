package app.battery.advanced;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders group maps by their "group" size, largest first.
 */
class GroupComparator implements Comparator {
    final JunkFragment owner;

    GroupComparator(JunkFragment junkFragment) {
        owner = junkFragment;
    }

    public int compare(Object left, Object right) {
        Map map = (Map)left;
        // Sizes are compared directly rather than through an int cut of their difference.
        return Long.compare(((JunkFragment.GroupInfo)((Map)right).get("group")).size, ((JunkFragment.GroupInfo)map.get("group")).size);
    }
}
