package com.example.search;

import android.view.MotionEvent;

import com.example.search.view.ObservableNestedScrollView;

/**
 * Scrolling the search home puts the keyboard away.
 */
class HomeScrollCallback implements ObservableNestedScrollView.ScrollGestureListener {
    private final SearchActivity activity;

    HomeScrollCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFlingHide(MotionEvent e1, MotionEvent e2) {
    }

    @Override
    public void onFlingShow(MotionEvent e1, MotionEvent e2) {
    }

    @Override
    public void onScrollStart() {
        SearchActivity.hideKeyboardAndReset(activity);
    }
}
