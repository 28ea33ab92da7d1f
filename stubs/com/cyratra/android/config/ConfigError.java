// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.config;

public class ConfigError {
    private final String message;

    public ConfigError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConfigError: " + message;
    }
}
