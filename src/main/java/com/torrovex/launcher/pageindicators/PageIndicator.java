package com.torrovex.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows how many pages there are and which one is current.
 */
public abstract class PageIndicator extends View {
    protected int mNumPages = 1;
    protected int mActivePage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkersCount(int numMarkers) {
        mNumPages = numMarkers;
        requestLayout();
        invalidate();
    }

    public void setActiveMarker(int activePage) {
        mActivePage = activePage;
        invalidate();
    }

    /** Marks the page that the scroll position, out of the total scroll, is nearest to. */
    public void setScroll(int currentScroll, int totalScroll) {
        if (totalScroll > 0 && mNumPages > 1) {
            setActiveMarker(Math.round((float) currentScroll / totalScroll * (mNumPages - 1)));
        }
    }

    public int getActiveMarker() {
        return mActivePage;
    }
}
