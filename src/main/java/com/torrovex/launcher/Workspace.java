package com.torrovex.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.folder.Folder;

/**
 * The desktop: pages of icon grids, the first of them the default screen. A page's screen id is
 * its index. An app dropped on it takes the free cell nearest the drop on the current page.
 */
public class Workspace extends PagedView implements DropTarget {
    public enum State {
        NORMAL, SPRING_LOADED, OVERVIEW, OVERVIEW_HIDDEN, NORMAL_HIDDEN
    }

    private static final int DEFAULT_PAGE = 0;
    /** Which desktop gestures have an action, so only those are listened for. */
    public static boolean mSwipeGestureOn = true;
    public static boolean mPinchGestureOn;
    public static boolean mDoubleTapGestureOn;
    public static boolean sTwoFingersUpDownOn;
    public static boolean sTwoFingersRotateOn;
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

    public boolean isSwitchingState() {
        return false;
    }

    /** The folder open over the desktop; none, as the desktop holds no folders yet. */
    public Folder getOpenFolder() {
        return null;
    }

    @Override
    public boolean isDropEnabled() {
        return isShown();
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return d.dragInfo instanceof AppInfo && findDropCell(d) != null;
    }

    @Override
    public void onDrop(DragObject d) {
        int[] cell = findDropCell(d);
        ShortcutInfo item = new ShortcutInfo((AppInfo) d.dragInfo);
        long screenId = getScreenIdForPageIndex(getNextPage());
        mLauncher.getModelWriter().addItemToDatabase(item, Favorites.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        mLauncher.bindItem(item);
    }

    /** The free cell of the current page nearest the dragged icon's centre, or null when full. */
    private int[] findDropCell(DragObject d) {
        CellLayout page = getScreenWithId(getScreenIdForPageIndex(getNextPage()));
        if (page == null) {
            return null;
        }
        Rect region = d.dragView.getDragRegion();
        int[] cell = page.findNearestArea(d.x - d.xOffset + region.centerX(), d.y - d.yOffset + region.centerY(), 1, 1, null);
        if (!page.mOccupied.cells[cell[0]][cell[1]]) {
            return cell;
        }
        for (int y = 0; y < page.getCountY(); y++) {
            for (int x = 0; x < page.getCountX(); x++) {
                if (!page.mOccupied.cells[x][y]) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
    }

    @Override
    public void prepareAccessibilityDrop() {
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        int[] loc = new int[2];
        mLauncher.getDragLayer().getDescendantCoordRelativeToSelf(this, loc);
        outRect.set(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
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
