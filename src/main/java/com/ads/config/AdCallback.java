package com.ads.config;

/**
 * Told when a full-screen ad shows, is clicked and closes; override what is needed.
 */
public abstract class AdCallback {
    public void onAdShow(AdBean ad) {
    }

    public void onAdClick(AdBean ad) {
    }

    public void onAdClosed(AdBean ad) {
    }
}
