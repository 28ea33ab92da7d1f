package com.torrovex.launcher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.launcher.util.GridOccupancy;

import java.util.HashMap;
import java.util.Stack;

/**
 * A grid of cells holding icons: one desktop page, or the dock.
 */
public class CellLayout extends ViewGroup {
    protected int mCountX;
    protected int mCountY;
    protected int mCellWidth;
    protected int mCellHeight;
    private int mFixedCellWidth = -1;
    private int mFixedCellHeight = -1;
    private boolean mInvertIfRtl;
    public GridOccupancy mOccupied = new GridOccupancy(0, 0);
    protected GridOccupancy mTmpOccupied = new GridOccupancy(0, 0);
    protected final HashMap<LayoutParams, Animator> mReorderAnimators = new HashMap<>();
    protected final Stack<Rect> mTempRectStack = new Stack<>();
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;
    private final View mTouchFeedbackView;
    private View.OnTouchListener mInterceptTouchListener;

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The page's feedback layer comes first; the icons' container is the second child.
        mTouchFeedbackView = new View(context);
        addView(mTouchFeedbackView);
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets);
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        mOccupied = new GridOccupancy(x, y);
        mTmpOccupied = new GridOccupancy(x, y);
        requestLayout();
    }

    public void setCellDimensions(int width, int height) {
        mFixedCellWidth = mCellWidth = width;
        mFixedCellHeight = mCellHeight = height;
        mShortcutsAndWidgets.setCellDimensions(width, height, mCountX);
    }

    public void setInvertIfRtl(boolean invert) {
        mInvertIfRtl = invert;
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    /** Adds the child at its cells when they are on the grid; false when they are not. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > mCountX
                || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        child.setId(childId);
        mShortcutsAndWidgets.addView(child, index, params);
        if (markCells) {
            markCellsAsOccupiedForView(child);
        }
        return true;
    }

    /** Clears the icons, keeping the grid's own container. */
    @Override
    public void removeAllViewsInLayout() {
        mOccupied.clear();
        mShortcutsAndWidgets.removeAllViewsInLayout();
    }

    @Override
    public void removeAllViews() {
        mOccupied.clear();
        mShortcutsAndWidgets.removeAllViews();
    }

    /** Takes an icon off the grid and frees its cells. */
    @Override
    public void removeView(View view) {
        if (view != null && view.getParent() == mShortcutsAndWidgets) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            mOccupied.markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
            mShortcutsAndWidgets.removeView(view);
        } else if (view != null && view.getParent() == this) {
            super.removeView(view);
        }
    }

    public void setOnInterceptTouchListener(View.OnTouchListener listener) {
        mInterceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mInterceptTouchListener != null && mInterceptTouchListener.onTouch(this, ev);
    }

    /**
     * Moves a child of this grid to the free cell (cellX, cellY), sliding it there over duration
     * ms. permanent keeps the move in the child's cell, adjustOccupied moves its mark in the
     * occupancy. False when there is no such child or the cell is taken.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration,
            int delay, boolean permanent, boolean adjustOccupied) {
        if (child == null || child.getParent() != mShortcutsAndWidgets) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (mOccupied.cells[cellX][cellY]) {
            return false;
        }
        Animator running = mReorderAnimators.remove(lp);
        if (running != null) {
            running.cancel();
        }
        int oldX = lp.x;
        int oldY = lp.y;
        if (adjustOccupied) {
            mOccupied.markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
            mOccupied.markCells(cellX, cellY, lp.cellHSpan, lp.cellVSpan, true);
        }
        lp.isLockedToGrid = true;
        if (permanent) {
            lp.cellX = cellX;
            lp.cellY = cellY;
        } else {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        }
        mShortcutsAndWidgets.setupLp(lp);
        Animator slide = ObjectAnimator.ofPropertyValuesHolder(child,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, oldX - lp.x, 0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, oldY - lp.y, 0f));
        slide.setDuration(duration);
        slide.setStartDelay(delay);
        mReorderAnimators.put(lp, slide);
        slide.start();
        mShortcutsAndWidgets.requestLayout();
        return true;
    }

    /**
     * The cell whose centre is nearest the pixel (pixelX, pixelY) of this layout, for an item of
     * spanX by spanY cells.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        int cellWidth = Math.max(mCellWidth, 1);
        int cellHeight = Math.max(mCellHeight, 1);
        int x = (pixelX - getPaddingLeft() - cellWidth * (spanX - 1) / 2) / cellWidth;
        int y = (pixelY - getPaddingTop() - cellHeight * (spanY - 1) / 2) / cellHeight;
        result[0] = Math.max(0, Math.min(x, mCountX - spanX));
        result[1] = Math.max(0, Math.min(y, mCountY - spanY));
        return result;
    }

    public void markCellsAsOccupiedForView(View view) {
        if (view == null || view.getParent() != mShortcutsAndWidgets) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        mOccupied.markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        mCellWidth = mFixedCellWidth > 0 ? mFixedCellWidth : DeviceProfile.calculateCellWidth(innerWidth, Math.max(mCountX, 1));
        mCellHeight = mFixedCellHeight > 0 ? mFixedCellHeight : DeviceProfile.calculateCellHeight(innerHeight, Math.max(mCountY, 1));
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mTouchFeedbackView.layout(0, 0, r - l, b - t);
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(),
                b - t - getPaddingBottom());
    }

    /**
     * Where a child sits in the grid, and the pixel box that setup works out from that.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        public int cellHSpan;
        public int cellVSpan;
        public boolean isLockedToGrid = true;
        public boolean canReorder = true;
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public void setup(int cellWidth, int cellHeight, boolean invertHorizontally, int colCount) {
            if (isLockedToGrid) {
                int myCellX = useTmpCoords ? tmpCellX : cellX;
                int myCellY = useTmpCoords ? tmpCellY : cellY;
                if (invertHorizontally) {
                    myCellX = colCount - myCellX - cellHSpan;
                }
                width = cellHSpan * cellWidth - leftMargin - rightMargin;
                height = cellVSpan * cellHeight - topMargin - bottomMargin;
                x = myCellX * cellWidth + leftMargin;
                y = myCellY * cellHeight + topMargin;
            }
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
