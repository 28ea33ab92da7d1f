package com.torrovex.launcher;

import android.graphics.Rect;

import com.torrovex.launcher.dragndrop.DragView;

/**
 * A view that takes dropped items. Drag coordinates are given relative to its hit rect.
 */
public interface DropTarget {
    class DragObject {
        public int x = -1;
        public int y = -1;
        /** Where the finger is inside the drag view. */
        public int xOffset = -1;
        public int yOffset = -1;
        public boolean dragComplete = false;
        public DragView dragView = null;
        public ItemInfo dragInfo = null;
        public DragSource dragSource = null;
        public boolean deferDragViewCleanupPostAnimation = true;
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    boolean acceptDrop(DragObject dragObject);

    void prepareAccessibilityDrop();

    /** Its bounds in the drag layer's coordinates. */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
