package com.ads.config;

import android.content.Context;

/**
 * Loads the house ad list when posted by AdManager.nextAd.
 */
class ZmobLoadRunnable implements Runnable {
    private final AdManager manager;
    private final AdBean ad;
    private final Context context;

    ZmobLoadRunnable(AdManager manager, AdBean ad, Context context) {
        this.manager = manager;
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void run() {
        ad.loadAd(context);
    }
}
