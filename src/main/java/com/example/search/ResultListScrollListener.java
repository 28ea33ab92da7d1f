package com.example.search;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Dragging the result list puts the keyboard away.
 */
class ResultListScrollListener extends RecyclerView.OnScrollListener {
    private final SearchActivity activity;

    ResultListScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            SearchActivity.hideKeyboardAndReset(activity);
        }
    }
}
