package com.torrovex.launcher;

import android.net.Uri;

/**
 * The contract of LauncherProvider.
 */
public final class LauncherSettings {
    public static final String AUTHORITY = "com.welrovan.oreo.settings";

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
    }

    public static final class Settings {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");
        public static final String METHOD_NEW_ITEM_ID = "generate_new_item_id";
        public static final String EXTRA_VALUE = "value";
    }
}
