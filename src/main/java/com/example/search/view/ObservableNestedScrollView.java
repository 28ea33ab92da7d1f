package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * The search home's scroll view: it reports the start of a scroll to its callback and a fling
 * down (hide) or up (show) to its listener.
 */
public class ObservableNestedScrollView extends NestedScrollView {
    public interface ScrollGestureListener {
        void onFlingHide(MotionEvent e1, MotionEvent e2);

        void onFlingShow(MotionEvent e1, MotionEvent e2);

        void onScrollStart();
    }

    private ScrollGestureListener mScrollListener;
    private ScrollGestureListener mScrollCallback;
    private final GestureDetector mDetector;

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new FlingDetector(() -> mScrollListener, () -> mScrollCallback));
    }

    /** The distance a finger moves before it counts as a scroll. */
    public float getScrollRange() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setScrollCallback(ScrollGestureListener callback) {
        mScrollCallback = callback;
    }

    public void setScrollListener(ScrollGestureListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Turns gestures into the listeners' calls; shared with OverScrollRecyclerView. */
    static class FlingDetector extends GestureDetector.SimpleOnGestureListener {
        interface Source {
            ScrollGestureListener get();
        }

        private final Source mListener;
        private final Source mCallback;

        FlingDetector(Source listener, Source callback) {
            mListener = listener;
            mCallback = callback;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mCallback.get() != null) {
                mCallback.get().onScrollStart();
            }
            if (mListener.get() != null) {
                mListener.get().onScrollStart();
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            ScrollGestureListener listener = mListener.get();
            if (listener != null && e1 != null) {
                if (velocityY > 0) {
                    listener.onFlingHide(e1, e2);
                } else {
                    listener.onFlingShow(e1, e2);
                }
            }
            return false;
        }
    }
}
