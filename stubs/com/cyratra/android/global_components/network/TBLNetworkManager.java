// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.network;

import com.cyratra.android.global_components.network.handlers.TBLBlicassoHandler;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

public class TBLNetworkManager {
    private final HttpManager httpManager = new HttpManager();
    private final TBLBlicassoHandler blicassoHandler = new TBLBlicassoHandler(httpManager);

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public TBLBlicassoHandler getBlicassoHandler() {
        return blicassoHandler;
    }
}
