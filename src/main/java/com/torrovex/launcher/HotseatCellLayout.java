/*
 * Hotseat grid that grows or shrinks by one cell along a single axis while its items slide to
 * their new positions. The axis is vertical only when the device is in landscape and a boolean
 * resource asks for transposition, and this is decided at construction. collaspLayout and
 * expandLayout share one sequence: compute the new count and cell size, write them into the
 * inherited grid fields and the container, rebuild empty occupancy grids, then give each child new
 * cell coordinates and animate it from its old pixel position to the one computed for its new cell
 * over 200 ms.
 */
package com.torrovex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welrovan.oreo.R;
import com.torrovex.launcher.util.GridOccupancy;

public class HotseatCellLayout extends CellLayout {
    /**
     * Static, so every instance shares these two flags, and each construction overwrites them from
     * the current configuration.
     */
    private static boolean mIsLandscape;
    private static boolean mTransposeLayoutWithOrientation;
    /**
     * When true the methods change mCountY and mCellHeight; otherwise they change mCountX and
     * mCellWidth.
     */
    public boolean mVertical;

    public HotseatCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mIsLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mTransposeLayoutWithOrientation = context.getResources().getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        // Portrait is always horizontal, whatever the resource says.
        mVertical = mIsLandscape && mTransposeLayoutWithOrientation;
    }

    // Removes one cell from the hotseat and slides the remaining items into the freed positions.
    public void collaspLayout() {
        int newX = 0;
        int newY = 0;
        final int oldCountX;
        final int oldCountY;
        int cellHeight;
        int cellWidth;
        final int vSpaceLeftExceptPadding;
        final int hSpaceLeftExceptPadding;
        // The new count is one less along the active axis; the other coordinate stays 0, so
        // Math.max below picks the shrunk count.
        if (mVertical) {
            newX = 0;
            newY = mCountY;
            newY = newY - 1;
        } else {
            newX = mCountX;
            newX = newX - 1;
            newY = 0;
        }
        // Stops unless the smaller grid still has a cell for each child, for example five cells
        // and four children gives newX 4, which is not below 4, so it proceeds, while five
        // children returns.
        if (Math.max(newX, newY) < getShortcutsAndWidgets().getChildCount()) {
            return;
        }
        if (mCountY < 0 || mCountX < 0 || newX < 0 || newY < 0) {
            return;
        }

        final ShortcutAndWidgetContainer container = getShortcutsAndWidgets();
        oldCountX = mCountX;
        oldCountY = mCountY;
        cellHeight = 0;
        cellWidth = 0;
        vSpaceLeftExceptPadding = getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
        hSpaceLeftExceptPadding = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        // Only the active axis gets a new cell size; the other dimension keeps its current value.
        if (mVertical) {
            cellHeight = DeviceProfile.calculateCellHeight(vSpaceLeftExceptPadding, newY);
        } else {
            cellWidth = DeviceProfile.calculateCellWidth(hSpaceLeftExceptPadding, newX);
        }
        // Index of the most recently freed cell that the next item moves into, or -1 if none.
        int freeC = -1;
        if (mVertical) {
            mCountY = newY;
            mCellHeight = cellHeight;
        } else {
            mCountX = newX;
            mCellWidth = cellWidth;
        }
        // The grid fields and container are updated before the loop so that setup below places
        // children using the new size.
        container.setCellDimensions(mCellWidth, this.mCellHeight, this.mCountX);
        // Fresh grids drop every old mark; each child is marked again inside the loop.
        mOccupied = new GridOccupancy(mCountX, mCountY);
        mTmpOccupied = new GridOccupancy(mCountX, mCountY);
        // Walks the old positions in cell order, which is why children are looked up by cell
        // rather than by index, for example cells A, empty, B, C give freeC 1 at a=1, then B moves
        // to 1 and C to 2.
        for (int a = 0; a < (mVertical ? oldCountY : oldCountX); a++) {
            View v;
            if (mVertical) {
                v = container.getChildAt(0, a);
            } else {
                v = container.getChildAt(a, 0);
            }
            if (v == null) {
                freeC = a;
            } else {
                ItemInfo info = (ItemInfo) v.getTag();
                if (v.getLayoutParams() instanceof LayoutParams) {
                    int oldFreeC;
                    final LayoutParams lp = (LayoutParams) v.getLayoutParams();
                    final int oldX = lp.x;
                    final int oldY = lp.y;
                    oldFreeC = freeC;
                    // Once set, freeC is always a-1 here, so every child after the first empty
                    // cell moves back exactly one position and its old cell becomes the next free
                    // one; children before any gap stay.
                    if (oldFreeC >= 0) {
                        if (mVertical) {
                            freeC = lp.cellY;
                            lp.cellY = oldFreeC;
                            info.cellY = oldFreeC;
                        } else {
                            freeC = lp.cellX;
                            lp.cellX = oldFreeC;
                            info.cellX = oldFreeC;
                        }
                    }
                    // Keeps the temporary coordinates equal to the real ones so later reorder
                    // logic starts from the new cell.
                    lp.tmpCellX = lp.cellX;
                    lp.tmpCellY = lp.cellY;
                    // With the params locked and temporary coordinates off, setup derives lp.x and
                    // lp.y from cellX and cellY at the new size; both flags are restored right
                    // after.
                    lp.isLockedToGrid = true;
                    boolean u = lp.useTmpCoords;
                    lp.useTmpCoords = false;
                    if (mVertical) {
                        lp.setup(mCellWidth, cellHeight, false, newY);
                    } else {
                        lp.setup(cellWidth, mCellHeight, false, newX);
                    }
                    lp.isLockedToGrid = false;
                    lp.useTmpCoords = u;
                    // These are the target pixels; lp is then put back to the old pixels so the
                    // child does not jump before the animation moves it.
                    final int newX2 = lp.x;
                    final int newY2 = lp.y;
                    lp.setX(oldX);
                    lp.setY(oldY);
                    markCellsAsOccupiedForView(v);
                    markCellsAsOccupiedForView(v);
                    final int finalOldX = oldX;
                    final int finalOldY = oldY;
                    final LayoutParams layoutParams = lp;
                    final View child = v;
                    // The animated value runs from 0 to 1 and is used as the blend fraction in the
                    // update listener.
                    ValueAnimator va = LauncherAnimUtils.ofFloat(child, TRANSLATION_X, new float[]{0.0f, 1.0f});
                    va.setDuration(200);
                    va.setInterpolator(new LinearInterpolator());
                    // Stored under the child's params so the entry can be found and removed when
                    // the animation ends.
                    mReorderAnimators.put(lp, va);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float r = ((Float) animation.getAnimatedValue()).floatValue();
                            // Linear blend of old and new position, for example old x 300, new x
                            // 200 and r 0.5 give 250.
                            layoutParams.setX((int) ((((float) newX2) * r) + (((float) finalOldX) * (1.0f - r))));
                            layoutParams.setY((int) ((((float) newY2) * r) + (((float) finalOldY) * (1.0f - r))));
                            child.requestLayout();
                        }
                    });
                    va.addListener(new AnimatorListenerAdapter() {
                        boolean cancelled = false;

                        public void onAnimationCancel(Animator animation) {
                            this.cancelled = true;
                        }

                        // Only a finished animation re-locks the params to the grid; the map entry
                        // is removed whether or not it was cancelled.
                        public void onAnimationEnd(Animator animation) {
                            if (!this.cancelled) {
                                layoutParams.isLockedToGrid = true;
                                child.requestLayout();
                            }
                            if (mReorderAnimators.containsKey(layoutParams)) {
                                mReorderAnimators.remove(layoutParams);
                            }
                        }
                    });
                    va.start();
                }
            }
        }
    }

    // Adds one cell to the hotseat at the position nearest to (x, y) and shifts the following items.
    public void expandLayout(float x, float y) {
        final int newCountX;
        final int newCountY;
        final ShortcutAndWidgetContainer container;
        // The grid never grows past seven cells on either axis.
        if (mCountX >= 7 || mCountY >= 7) {
            return;
        }
        int i;
        final int childCount;
        container = getShortcutsAndWidgets();
        childCount = container.getChildCount();
        if (mVertical) {
            newCountY = mCountY + 1;
            // Allows at most one empty cell after growing, for example four children and five
            // cells gives 6, above 5, so it returns.
            if (newCountY > childCount + 1) {
                return;
            }
            newCountX = 0;
        } else {
            newCountX = mCountX + 1;
            if (newCountX > childCount + 1) {
                return;
            }
            newCountY = 0;
        }
        mTempRectStack.clear();
        int cellHeight = 0;
        int cellWidth = 0;
        final int vSpaceLeftExceptPadding = getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
        final int hSpaceLeftExceptPadding = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        if (mVertical) {
            // Cell size is computed for the larger count first, because the nearest-cell search
            // below uses it.
            cellHeight = DeviceProfile.calculateCellHeight(vSpaceLeftExceptPadding, newCountY);
        } else {
            cellWidth = DeviceProfile.calculateCellWidth(hSpaceLeftExceptPadding, newCountX);
        }
        int[] targetCell = new int[]{0, 0};
        int minDistance = Integer.MAX_VALUE;
        float distance;
        // Picks the cell whose centre i*size + size/2 is nearest the touch, for example cellWidth
        // 100 and x 230 give centres 50, 150, 250 at distances 180, 80, 20, so cell 2; the strict
        // comparison sends ties to the lower index.
        if (mVertical) {
            for (i = 0; i < newCountY; i++) {
                distance = y - ((float) ((i * cellHeight) + (cellHeight / 2)));
                if (Math.abs(distance) < ((float) minDistance)) {
                    minDistance = (int) Math.abs(distance);
                    targetCell[1] = i;
                }
            }
        } else {
            for (i = 0; i < newCountX; i++) {
                distance = x - ((float) ((i * cellWidth) + (cellWidth / 2)));
                if (Math.abs(distance) < ((float) minDistance)) {
                    minDistance = (int) Math.abs(distance);
                    targetCell[0] = i;
                }
            }
        }
        if (mVertical) {
            mCountY = newCountY;
            mCellHeight = cellHeight;
        } else {
            mCountX = newCountX;
            mCellWidth = cellWidth;
        }
        container.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        mOccupied = new GridOccupancy(mCountX, mCountY);
        mTmpOccupied = new GridOccupancy(mCountX, mCountY);
        // Children are visited by index here because each shift depends only on the child's own
        // cell, not on the order of the walk.
        for (i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v.getLayoutParams() instanceof LayoutParams) {
                ItemInfo info = (ItemInfo) v.getTag();
                final LayoutParams lp = (LayoutParams) v.getLayoutParams();
                final int oldX = lp.x;
                final int oldY = lp.y;
                int newLayoutX = lp.cellX;
                int newLayoutY = lp.cellY;
                if (mVertical) {
                    // Every child at or past the target moves up one cell in both its params and
                    // its ItemInfo, leaving the target empty, for example items at 0 to 3 with
                    // target 2 end at 0, 1, 3, 4.
                    if (newLayoutY >= targetCell[1]) {
                        newLayoutY++;
                        lp.cellY = newLayoutY;
                        info.cellY++;
                    }
                } else if (newLayoutX >= targetCell[0]) {
                    newLayoutX++;
                    lp.cellX = newLayoutX;
                    info.cellX++;
                }
                // Same placement as in collaspLayout: sync the temporary cell, compute pixels at
                // the new size with the params locked, then restore the flags.
                lp.tmpCellX = lp.cellX;
                lp.tmpCellY = lp.cellY;
                lp.isLockedToGrid = true;
                boolean u = lp.useTmpCoords;
                lp.useTmpCoords = false;
                if (mVertical) {
                    lp.setup(mCellWidth, cellHeight, false, newCountY);
                } else {
                    lp.setup(cellWidth, mCellHeight, false, newCountX);
                }
                lp.useTmpCoords = u;
                lp.isLockedToGrid = false;
                final int newX2 = lp.x;
                final int newY2 = lp.y;
                // Resets to the old pixels so the animator can move the child from where it is now
                // to newX2 and newY2.
                lp.setX(oldX);
                lp.setY(oldY);
                final View child = v;
                final LayoutParams layoutParams = lp;
                final int finalOldX = oldX;
                final int finalOldY = oldY;
                ValueAnimator va = LauncherAnimUtils.ofFloat(child, TRANSLATION_X, new float[]{0.0f, 1.0f});
                va.setDuration(200);
                va.setInterpolator(new LinearInterpolator());
                mReorderAnimators.put(lp, va);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float r = ((Float) animation.getAnimatedValue()).floatValue();
                        layoutParams.setX((int) ((((float) newX2) * r) + (((float) finalOldX) * (1.0f - r))));
                        layoutParams.setY((int) ((((float) newY2) * r) + (((float) finalOldY) * (1.0f - r))));
                        child.requestLayout();
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    boolean cancelled = false;

                    public void onAnimationCancel(Animator animation) {
                        this.cancelled = true;
                    }

                    // A cancelled animation leaves the params unlocked; either way the entry for
                    // these params leaves mReorderAnimators.
                    public void onAnimationEnd(Animator animation) {
                        if (!this.cancelled) {
                            layoutParams.isLockedToGrid = true;
                            child.requestLayout();
                        }
                        if (mReorderAnimators.containsKey(layoutParams)) {
                            mReorderAnimators.remove(layoutParams);
                        }
                    }
                });
                va.start();
                // The occupancy marks are written after the child's cell has been shifted, so they
                // land in the new cell.
                markCellsAsOccupiedForView(v);
                markCellsAsOccupiedForView(v);
            }
        }
    }
}
