// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.network.reports.exception;

public abstract class BaseExceptionReport {
    protected String sdkVersion;
    protected String timestamp;

    public BaseExceptionReport(String sdkVersion, String timestamp) {
        this.sdkVersion = sdkVersion;
        this.timestamp = timestamp;
    }
}
