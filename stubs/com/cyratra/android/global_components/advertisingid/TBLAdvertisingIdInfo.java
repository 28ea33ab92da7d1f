// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.advertisingid;

public class TBLAdvertisingIdInfo {
    /** No advertising id service is reached here. */
    public String getAdvertisingId() {
        return null;
    }
}
