package com.torrovex.launcher.allapps.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrovex.launcher.PagedView;

/**
 * Pages whose items start a drag on a long press, unless the pages are still moving.
 */
public abstract class PagedViewWithDraggableItems extends PagedView
        implements View.OnLongClickListener, View.OnTouchListener {

    public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts dragging v; false when no drag may start. */
    protected boolean beginDragging(View v) {
        return v.getTag() != null;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!v.isInTouchMode() || mNextPage != -1 || !isShown()) {
            return false;
        }
        return beginDragging(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
