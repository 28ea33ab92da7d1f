// Stand-in for Facebook Audience Network (audience-network-sdk 6.x API): an ad service that is not
// rebuilt here. Called members only; no request ever fills, so every load ends in onError.
package com.facebook.ads;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
