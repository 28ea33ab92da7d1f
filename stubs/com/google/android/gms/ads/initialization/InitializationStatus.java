// Stand-in for Google Mobile Ads (play-services-ads 20.x API): an ad service that is not rebuilt
// here. Called members only; no request ever fills, so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
