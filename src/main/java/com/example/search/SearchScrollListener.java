/*
 * Turns near-vertical flings on an observable nested scroll view into keyboard changes on the
 * search screen, hiding the keyboard and clearing input focus on one callback and showing it on
 * the other.
 */
package com.example.search;

import android.view.MotionEvent;

import com.example.search.view.ObservableNestedScrollView;

class SearchScrollListener implements ObservableNestedScrollView.ScrollGestureListener {
    final SearchActivity activity;
    final float threshold;

    @Override
    public void onFlingHide(MotionEvent e1, MotionEvent e2) {
        float diff = e2.getY() - e1.getY();
        // Horizontal travel must stay below threshold and vertical travel exceed twice it; with
        // threshold 8, a fling 3 across and 20 up qualifies, while 9 across never does.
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

    SearchScrollListener(SearchActivity activity2, float threshold2) {
        this.activity = activity2;
        this.threshold = threshold2;
    }
}
