package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The desktop: pages of icon grids, the first of them the default screen. A page's screen id is
 * its index.
 */
public class Workspace extends PagedView {
    public enum State {
        NORMAL, SPRING_LOADED, OVERVIEW, OVERVIEW_HIDDEN, NORMAL_HIDDEN
    }

    private static final int DEFAULT_PAGE = 0;
    public State mState = State.NORMAL;
    private final Launcher mLauncher;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
    }

    public State getState() {
        return mState;
    }

    /** Adds empty pages until the screen with this id exists, and returns it. */
    CellLayout ensureScreen(long screenId) {
        while (getPageCount() <= screenId) {
            CellLayout page = new CellLayout(getContext(), null);
            DeviceProfile grid = mLauncher.getDeviceProfile();
            page.setGridSize(grid.inv.numColumns, grid.inv.numRows);
            addView(page);
        }
        updatePageIndicator();
        return getScreenWithId(screenId);
    }

    public CellLayout getScreenWithId(long screenId) {
        return screenId >= 0 && screenId < getPageCount() ? (CellLayout) getPageAt((int) screenId) : null;
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < getPageCount() ? index : -1;
    }

    public void moveToDefaultScreen(boolean animate) {
        if (animate) {
            snapToPage(DEFAULT_PAGE);
        } else {
            setCurrentPage(DEFAULT_PAGE);
        }
    }
}
