// Stand-in for Facebook Audience Network (audience-network-sdk 6.x API): an ad service that is not
// rebuilt here. Called members only; no request ever fills, so every load ends in onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        if (config.listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this,
                    new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill")));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }

    public static class LoadAdConfig {
        InterstitialAdListener listener;
    }

    public static class LoadConfigBuilder {
        private final LoadAdConfig config = new LoadAdConfig();

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return config;
        }
    }
}
