package com.torrovex.launcher.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3 x 3 grid of dots joined by the finger. A cell is added when the finger comes near its
 * dot; passing over a dot between two chosen ones adds it too. The pattern is reported when the
 * finger lifts, and a wrong one is shown in red until cleared.
 */
public class LockPatternView extends View {
    public static final class Cell {
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    sCells[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int CORRECT_COLOR = 0xFF1E88E5;
    private static final int WRONG_COLOR = 0xFFE53935;
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mPatternInProgress;
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return mPatternDisplayMode;
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mPatternDrawLookup) {
            java.util.Arrays.fill(row, false);
        }
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose dot is near (x, y), or null. */
    private Cell checkForNewHit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (!mPatternDrawLookup[row][column] && Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!mPattern.isEmpty()) {
            // a dot straight between the last one and this one is passed over and taken too
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell between = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!mPatternDrawLookup[between.row][between.column]) {
                    addToPattern(between);
                }
            }
        }
        addToPattern(cell);
    }

    private void addToPattern(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(Collections.unmodifiableList(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mPatternInProgress = true;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                // fall through: the dot under the finger counts at once
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    Cell hit = checkForNewHit(event.getHistoricalX(i), event.getHistoricalY(i));
                    if (hit != null) {
                        addCell(hit);
                    }
                }
                Cell hit = checkForNewHit(x, y);
                if (hit != null) {
                    addCell(hit);
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mPatternInProgress = false;
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mPatternDisplayMode == DisplayMode.Wrong ? WRONG_COLOR : CORRECT_COLOR;
        float dotRadius = Math.min(cellWidth(), cellHeight()) * 0.08f;
        mPaint.setColor(color);
        mPaint.setStrokeWidth(dotRadius);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
        }
        if (mPatternInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean chosen = mPatternDrawLookup[row][column];
                mPaint.setColor(chosen ? color : 0xFF9E9E9E);
                canvas.drawCircle(centerX(column), centerY(row), chosen ? dotRadius * 2 : dotRadius, mPaint);
            }
        }
    }
}
