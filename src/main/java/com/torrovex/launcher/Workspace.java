package com.torrovex.launcher;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.folder.Folder;
import com.torrovex.launcher.gesture.GestureActionUtil;
import com.torrovex.launcher.view.OptionsPopupView;

/**
 * The desktop: pages of icon grids, the first of them the default screen. A page's screen id is
 * its index. An app dropped on it takes the free cell nearest the drop on the current page.
 * A long press on an empty cell opens the options menu, and the gestures that have an action
 * (swipe up or down, pinch, double tap, two fingers up or down, rotate) run it.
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
    public interface OnStateChangeListener {
        void prepareStateChange(State toState, AnimatorSet anim);
    }

    public State mState = State.NORMAL;
    private final Launcher mLauncher;
    private OnStateChangeListener mStateChangeListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final float mTwoFingerDistance;
    private float mTwoFingerStartY;
    private double mTwoFingerStartAngle;
    private boolean mTwoFingerDone;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        mTwoFingerDistance = 80 * getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                CellLayout page = getScreenWithId(getScreenIdForPageIndex(getCurrentPage()));
                if (page != null && mState == State.NORMAL) {
                    int[] cell = page.findNearestArea((int) e.getX(), (int) e.getY(), 1, 1, null);
                    if (page.getChildAt(cell[0], cell[1]) == null) {
                        OptionsPopupView.showDefaultOptions(mLauncher, e.getX(), e.getY());
                    }
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapGestureOn) {
                    GestureActionUtil.startGestureAction(7, mLauncher, null);
                }
                return mDoubleTapGestureOn;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mSwipeGestureOn && e1 != null && e1.getPointerCount() == 1
                        && Math.abs(velocityY) > 2 * Math.abs(velocityX)) {
                    GestureActionUtil.startGestureAction(velocityY < 0 ? 3 : 4, mLauncher, null);
                    return true;
                }
                return false;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float mStartSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mStartSpan = detector.getCurrentSpan();
                return mPinchGestureOn;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                float scale = detector.getCurrentSpan() / Math.max(mStartSpan, 1f);
                if (scale < 0.75f || scale > 1.33f) {
                    GestureActionUtil.startGestureAction(scale < 1 ? 5 : 6, mLauncher, null);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        detectTwoFingerGestures(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Two fingers moved up or down together, or turned. */
    private void detectTwoFingerGestures(MotionEvent ev) {
        if (ev.getPointerCount() != 2) {
            return;
        }
        float y = (ev.getY(0) + ev.getY(1)) / 2;
        double angle = Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            mTwoFingerStartY = y;
            mTwoFingerStartAngle = angle;
            mTwoFingerDone = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mTwoFingerDone) {
            double turned = angle - mTwoFingerStartAngle;
            if (turned > 180) {
                turned -= 360;
            } else if (turned < -180) {
                turned += 360;
            }
            if (sTwoFingersRotateOn && Math.abs(turned) > 45) {
                mTwoFingerDone = true;
                GestureActionUtil.startGestureAction(turned < 0 ? 12 : 13, mLauncher, null);
            } else if (sTwoFingersUpDownOn && Math.abs(y - mTwoFingerStartY) > mTwoFingerDistance) {
                mTwoFingerDone = true;
                GestureActionUtil.startGestureAction(y < mTwoFingerStartY ? 10 : 11, mLauncher, null);
            }
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public State getState() {
        return mState;
    }

    public boolean isSwitchingState() {
        return false;
    }

    /** The folder open over the desktop, or null. */
    public Folder getOpenFolder() {
        AbstractFloatingView open = AbstractFloatingView.getTopOpenView(mLauncher);
        return open instanceof Folder ? (Folder) open : null;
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
