package com.torrovex.launcher;

/**
 * An app offered in the drawer's suggestion row: 101 newly installed, 107 an ad with a market URL.
 */
public class SuggestAppInfo extends AppInfo {
    public static final int TYPE_NEW_INSTALLED = 101;
    public int infoType;
    public String mMarketUrl;
}
