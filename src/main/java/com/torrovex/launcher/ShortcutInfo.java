package com.torrovex.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An icon on the desktop or the dock that starts its intent.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    public Intent.ShortcutIconResource iconResource;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(AppInfo app) {
        itemType = ITEM_TYPE_APPLICATION;
        title = app.title;
        intent = new Intent(app.intent);
        iconBitmap = app.iconBitmap;
    }
}
