// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android;

import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.network.TBLNetworkManager;

public class TaboolaImpl {
    private final TBLNetworkManager networkManager = new TBLNetworkManager();
    private final TBLAdvertisingIdInfo advertisingIdInfo = new TBLAdvertisingIdInfo();

    public TBLNetworkManager getNetworkManager() {
        return networkManager;
    }

    public TBLAdvertisingIdInfo getAdvertisingIdInfo() {
        return advertisingIdInfo;
    }
}
