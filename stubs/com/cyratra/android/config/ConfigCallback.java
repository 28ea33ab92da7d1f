// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.config;

public interface ConfigCallback {
    void onError(ConfigError error);
}
