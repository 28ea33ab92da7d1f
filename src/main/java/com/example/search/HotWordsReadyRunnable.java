package com.example.search;

import android.view.View;

/**
 * Shows the hot words at hand.
 */
class HotWordsReadyRunnable implements Runnable {
    private final SearchActivity activity;

    HotWordsReadyRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hotWordBinding.tip.setVisibility(View.VISIBLE);
        activity.refreshHotWords();
    }
}
