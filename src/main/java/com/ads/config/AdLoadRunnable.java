package com.ads.config;

import android.content.Context;

/**
 * Loads one ad slot (a network ad or the house ad list) when AdManager.nextAd posts it.
 */
class AdLoadRunnable implements Runnable {
    private final AdManager manager;
    private final AdBean ad;
    private final Context context;

    AdLoadRunnable(AdManager manager, AdBean ad, Context context) {
        this.manager = manager;
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void run() {
        ad.loadAd(context);
    }
}
