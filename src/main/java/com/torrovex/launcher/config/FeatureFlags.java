package com.torrovex.launcher.config;

/**
 * Switches of launcher features, some of them set from the settings at run time.
 */
public final class FeatureFlags {
    /** True when the dock shows no all-apps button (the "no all apps button" setting). */
    public static boolean NO_ALL_APPS_ICON = false;
}
