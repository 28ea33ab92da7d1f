package com.welrovan.theme.store;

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
        Bitmap wallpaper = PermissionUtils.decodeFile(path);
        if (wallpaper == null) {
            return;
        }
        PointF dimension = WallpaperUtils.getSuggestedDimension(activity.getResources(),
                (WindowManager) activity.getSystemService(WindowManager.class));
        Bitmap bitmap = WallpaperUtils.scaleToFill(wallpaper, dimension, null);
        WallpaperUtils.setWallpaperBitmap(activity, bitmap, dimension);
        if (Build.VERSION.SDK_INT >= 24) {
            WallpaperUtils.setWallpaperForTarget(activity, bitmap, dimension, 2);
        }
        WallpaperUtils.saveWallpaperDimension(activity, path, dimension);
        WallpaperUtils.sendDimensionBroadcast(activity);
    }
}
