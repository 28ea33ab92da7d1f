package com.welrovan.theme.store;

import android.content.Intent;

import com.welrovan.theme.store.model.ThemeItem;

import app.theme.icon.ThemeIconLoader;

/**
 * Applies an owned theme app: sets its wallpaper when it has one, then asks the launcher to
 * apply it and marks it applied.
 */
class ThemeApplyRunnable implements Runnable {
    final MineThemeView view;
    final int position;

    ThemeApplyRunnable(MineThemeView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        ThemeItem item = view.mThemeDataList.get(position);
        view.needApplyWallpaper(item.packageName);
        ThemeIconLoader.setThemePackageName(view.mContext, item.packageName);
        Intent intent = new Intent(view.mContext.getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", item.packageName);
        intent.putExtra("EXTRA_THEME_NAME", item.name);
        intent.setPackage(view.mContext.getPackageName());
        view.mContext.sendBroadcast(intent);
        for (ThemeItem other : view.mThemeDataList) {
            other.applied = other == item;
        }
        view.mApplyThemePkg = item.packageName;
        view.applyFinished();
    }
}
