// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.network.handlers;

import com.cyratra.lightnetwork.protocols.http.HttpManager;

/** Fetches image bytes through the SDK HTTP manager. */
public class TBLBlicassoHandler {
    private final HttpManager httpManager;

    public TBLBlicassoHandler(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public void getImage(String url, HttpManager.NetworkResponse response) {
        httpManager.get(url, response);
    }
}
