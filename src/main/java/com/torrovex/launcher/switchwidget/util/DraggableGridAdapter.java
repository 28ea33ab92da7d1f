package com.torrovex.launcher.switchwidget.util;

import android.view.View;

/**
 * The tiles of a DraggableGridView, and the order that a drag changes.
 */
public interface DraggableGridAdapter {
    View getView(int position);

    Object getItem(int position);

    int getCount();

    void swapItems(int indexOne, int indexTwo);
}
