/*
 * Turns near-vertical flings on an over-scrolling recycler view into keyboard changes on the
 * search screen: one callback hides the keyboard and drops input focus, the other shows it. One
 * threshold both caps horizontal drift and sets the minimum vertical travel.
 */
package com.example.search;

import android.view.MotionEvent;

import com.example.search.view.OverScrollRecyclerView;

class OverScrollListener implements OverScrollRecyclerView.ScrollGestureListener {
    final SearchActivity activity;
    final float threshold;

    @Override
    public void onFlingHide(MotionEvent e1, MotionEvent e2) {
        float diff = e2.getY() - e1.getY();
        // Both tests must pass, in either direction because of abs: with threshold 10, a fling 5
        // across and 25 down qualifies, but 5 across and 15 down does not.
        if (Math.abs(e2.getX() - e1.getX()) < this.threshold && Math.abs(diff) > this.threshold * 2.0f) {
            SearchActivity.hideKeyboardAndReset(this.activity);
            this.activity.searchInput.clearFocus();
        }
    }

    @Override
    public void onFlingShow(MotionEvent e1, MotionEvent e2) {
        float distanceY = e2.getY() - e1.getY();
        if (Math.abs(e2.getX() - e1.getX()) < this.threshold && Math.abs(distanceY) > this.threshold * 2.0f) {
            SearchActivity.showKeyboard(this.activity);
        }
    }

    @Override
    public void onScrollStart() {
    }

    OverScrollListener(SearchActivity activity2, float threshold2) {
        this.activity = activity2;
        this.threshold = threshold2;
    }
}
