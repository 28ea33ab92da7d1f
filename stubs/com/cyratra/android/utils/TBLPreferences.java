// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only; the feed never fills.
package com.cyratra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TBLPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tbl_preferences", Context.MODE_PRIVATE);
    }

    public static String getCachedConfig(Context context) {
        return prefs(context).getString("cached_config", "");
    }

    public static void setCachedConfig(Context context, String config) {
        prefs(context).edit().putString("cached_config", config).apply();
    }

    public static String getPublisherId(Context context) {
        return prefs(context).getString("publisher_id", "");
    }

    public static void setPublisherId(Context context, String publisherId) {
        prefs(context).edit().putString("publisher_id", publisherId).apply();
    }

    public static String getUuid(Context context) {
        return prefs(context).getString("uuid", "");
    }

    public static void setUuid(Context context, String uuid) {
        prefs(context).edit().putString("uuid", uuid).apply();
    }
}
