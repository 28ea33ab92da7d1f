package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.system.DrawableUtils;

import java.util.HashMap;

/**
 * Icon bitmaps of the apps' activities, made once and kept.
 */
public class IconCache {
    private final Context mContext;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();

    IconCache(Context context) {
        mContext = context;
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mContext.getPackageManager().getDefaultActivityIcon();
    }

    /** The activity's icon as a launcher icon bitmap; the default icon when it has none. */
    public synchronized Bitmap getIcon(ComponentName component) {
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            Drawable drawable;
            try {
                drawable = mContext.getPackageManager().getActivityIcon(component);
            } catch (PackageManager.NameNotFoundException e) {
                drawable = getFullResDefaultActivityIcon();
            }
            icon = DrawableUtils.createIconBitmap(drawable, 1f, mContext);
            mCache.put(component, icon);
        }
        return icon;
    }
}
