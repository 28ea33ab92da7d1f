// Stand-in for Facebook Audience Network (audience-network-sdk 6.x API): an ad service that is not
// rebuilt here. Called members only; no request ever fills, so every load ends in onError.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
