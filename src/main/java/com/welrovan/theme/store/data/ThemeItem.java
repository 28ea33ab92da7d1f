package com.welrovan.theme.store.data;

/**
 * A theme of the store: a theme app's package and name, or a third-party theme's name.
 */
public class ThemeItem {
    public String packageName;
    public String themeName;
    public String thirdPartyName;
}
