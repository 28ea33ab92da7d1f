package com.torrovex.launcher;

import android.view.View;

import com.torrovex.launcher.logging.UserEventDispatcher.LogContainerProvider;

/**
 * A view that items can be dragged out of.
 */
public interface DragSource extends LogContainerProvider {
    boolean supportsAppInfoDropTarget();

    boolean supportsDeleteDropTarget();

    float getIntrinsicIconScaleFactor();

    /** Called once the drag ends, on the target it was dropped on (or null). */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);
}
