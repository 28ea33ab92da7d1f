package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The search result list: flings on it reach its listener as on the search home.
 */
public class OverScrollRecyclerView extends RecyclerView {
    public interface ScrollGestureListener extends ObservableNestedScrollView.ScrollGestureListener {
    }

    private ScrollGestureListener mOverScrollListener;
    private final GestureDetector mDetector;

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new ObservableNestedScrollView.FlingDetector(
                () -> mOverScrollListener, () -> null));
    }

    public void setOverScrollListener(ScrollGestureListener listener) {
        mOverScrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
