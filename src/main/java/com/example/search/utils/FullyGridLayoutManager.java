/*
 * Reports a measured size for a grid RecyclerView based on the item count and on the size of one
 * child. onMeasure builds and measures a single child and keeps its size, margins included, in the
 * shared childSize array. It then adds one child size per row or column; the base
 * GridLayoutManager still does the actual layout. A size the parent gives as EXACTLY is kept as
 * is.
 */
package com.example.search.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Reused across measure passes. If measuring a child throws, the sizes from the previous pass
     * stay in place and feed the totals.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;
        int count = getItemCount();
        int spanCount = getSpanCount();
        // With an empty adapter the loop never runs and both totals stay 0, so any spec that is
        // not EXACTLY yields 0 by 0.
        for (int position = 0; position < count; position++) {
            // With UNSPECIFIED, the index passed as size is ignored and the child takes its own
            // size.
            int childMeasureSpec = View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED);
            int childMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED);
            int[] measuredDimension = this.childSize;
            if (position < getItemCount()) {
                try {
                    // every child is measured from the view at position 0
                    View view = recycler.getViewForPosition(0);
                    if (view != null) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                        view.measure(ViewGroup.getChildMeasureSpec(childMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width), ViewGroup.getChildMeasureSpec(childMeasureSpec2, getPaddingTop() + getPaddingBottom(), layoutParams.height));
                        measuredDimension[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                        measuredDimension[1] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
                        // The view is handed back to the recycler so the later layout pass can
                        // reuse it.
                        recycler.recycleView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Orientation 0 is horizontal. Each multiple of spanCount starts a new column, so
            // width grows by one child width per column while height is a single child height.
            // Vertical works the other way round. Example: vertical with 7 items and spanCount 3,
            // positions 0, 3 and 6 start rows, giving 3 times the child height and one child
            // width.
            if (getOrientation() == 0) {
                if (position % spanCount == 0) {
                    measuredWidth += this.childSize[0];
                }
                if (position == 0) {
                    measuredHeight = this.childSize[1];
                }
            } else {
                if (position % spanCount == 0) {
                    measuredHeight += this.childSize[1];
                }
                if (position == 0) {
                    measuredWidth = this.childSize[0];
                }
            }
        }
        // Only an exact parent size is kept, any other mode uses the computed total.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            widthSize = measuredWidth;
        }
        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = measuredHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
