package com.example.search;

/**
 * Shows the top sites at hand.
 */
class TopSitesReadyRunnable implements Runnable {
    private final SearchActivity activity;

    TopSitesReadyRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.siteAdapter.setSites(activity.sites);
        activity.siteAdapter.notifyDataSetChanged();
    }
}
