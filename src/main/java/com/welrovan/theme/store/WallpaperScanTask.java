package com.welrovan.theme.store;

import android.content.Intent;

/**
 * Finds the installed theme apps and copies their wallpapers among the saved ones, then tells
 * the wallpaper page to list them.
 */
class WallpaperScanTask implements Runnable {
    final MineWallpaperView view;

    WallpaperScanTask(MineWallpaperView view) {
        this.view = view;
    }

    @Override
    public void run() {
        MineWallpaperView.loadThemePackages(view);
        MineWallpaperView.copyThemeWallpapers(view);
        Intent intent = new Intent("action_theme_install_update");
        intent.setPackage(view.getContext().getPackageName());
        view.getContext().sendBroadcast(intent);
    }
}
