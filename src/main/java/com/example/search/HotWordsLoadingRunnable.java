package com.example.search;

import android.view.View;

/**
 * Spins the hot-word card's icon while the words load.
 */
class HotWordsLoadingRunnable implements Runnable {
    private final SearchActivity activity;

    HotWordsLoadingRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hotWordBinding.reload.setVisibility(View.GONE);
        activity.hotWordBinding.about_button.setVisibility(View.VISIBLE);
        activity.spinAnimator.start();
    }
}
