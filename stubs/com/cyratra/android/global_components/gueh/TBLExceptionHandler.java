// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.global_components.gueh;

public interface TBLExceptionHandler {
    boolean isHandling(Throwable throwable);

    void handle(Throwable throwable);
}
