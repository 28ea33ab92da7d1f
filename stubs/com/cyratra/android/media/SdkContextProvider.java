// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android.media;

import android.content.Context;

public class SdkContextProvider {
    private static final SdkContextProvider instance = new SdkContextProvider();

    public static SdkContextProvider getInstance() {
        return instance;
    }

    /** The running application, as the SDK is used inside it. */
    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Context getApplicationContext() {
        return getContext();
    }
}
