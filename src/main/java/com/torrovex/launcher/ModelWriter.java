package com.torrovex.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.torrovex.launcher.LauncherSettings.Favorites;

/**
 * Writes desktop and dock items to the favorites table.
 */
public class ModelWriter {
    private final Context mContext;

    ModelWriter(Context context) {
        mContext = context;
    }

    /** Places the item and stores it; an item without an id gets a new one. */
    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        if (item.id < 0) {
            item.id = mContext.getContentResolver().call(LauncherSettings.Settings.CONTENT_URI,
                    LauncherSettings.Settings.METHOD_NEW_ITEM_ID, null, null)
                    .getLong(LauncherSettings.Settings.EXTRA_VALUE);
        }
        Intent intent = item instanceof ShortcutInfo ? ((ShortcutInfo) item).intent
                : item instanceof AppInfo ? ((AppInfo) item).intent : null;
        ContentValues values = new ContentValues();
        values.put(Favorites._ID, item.id);
        values.put(Favorites.TITLE, item.title == null ? null : item.title.toString());
        values.put(Favorites.INTENT, intent == null ? null : intent.toUri(0));
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.SCREEN, screenId);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, cellY);
        values.put(Favorites.SPANX, item.spanX);
        values.put(Favorites.SPANY, item.spanY);
        values.put(Favorites.ITEM_TYPE, item.itemType);
        mContext.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }
}
