package com.torrovex.launcher;

/**
 * Something placed on the desktop or the dock, as the favorites table stores it.
 */
public class ItemInfo {
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;

    public long id = -1;
    public int itemType;
    /** LauncherSettings.Favorites.CONTAINER_DESKTOP or CONTAINER_HOTSEAT. */
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;
}
