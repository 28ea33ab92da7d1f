package com.ads.config;

/**
 * Build switches of the ad code.
 */
public class AppConfig {
    /** Whether AdMob slots load and show ads at all. */
    public static final boolean showAds = true;
    /** Whether the device-specific app-open workarounds (screen-off check, delayed show) apply. */
    public static final boolean deviceWorkarounds = true;
}
