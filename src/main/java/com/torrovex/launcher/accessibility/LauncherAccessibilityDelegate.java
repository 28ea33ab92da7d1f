package com.torrovex.launcher.accessibility;

/**
 * Moves icons for accessibility services; holds the item being moved while such a drag lasts.
 */
public class LauncherAccessibilityDelegate {
    private Object mDragInfo;

    public boolean isInAccessibleDrag() {
        return mDragInfo != null;
    }
}
