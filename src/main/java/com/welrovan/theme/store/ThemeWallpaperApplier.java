package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.view.WindowManager;

import com.welrovan.theme.store.util.WallpaperUtils;

import app.theme.icon.PermissionUtils;

/** Sets an applied theme's wallpaper file as the home (and lock) wallpaper. */
class ThemeWallpaperApplier implements Runnable {
    final ThemeApplyActivity activity;
    final String path;

    ThemeWallpaperApplier(ThemeApplyActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        apply(activity, path);
    }

    /** Sets the picture file as the home wallpaper, and on API 24+ the lock one, at the screen's size. */
    static void apply(Context context, String path) {
        Bitmap wallpaper = PermissionUtils.decodeFile(path);
        if (wallpaper == null) {
            return;
        }
        PointF dimension = WallpaperUtils.getSuggestedDimension(context.getResources(),
                (WindowManager) context.getSystemService(WindowManager.class));
        Bitmap bitmap = WallpaperUtils.scaleToFill(wallpaper, dimension, null);
        WallpaperUtils.setWallpaperBitmap(context, bitmap, dimension);
        if (Build.VERSION.SDK_INT >= 24) {
            WallpaperUtils.setWallpaperForTarget(context, bitmap, dimension, 2);
        }
        WallpaperUtils.saveWallpaperDimension(context, path, dimension);
        WallpaperUtils.sendDimensionBroadcast(context);
    }
}
