package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The online wallpaper list was fetched again: the category's list is built again. */
class WallpaperOnlineReceiver extends BroadcastReceiver {
    final WallpaperEachCategoryActivity activity;

    WallpaperOnlineReceiver(WallpaperEachCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshList();
    }
}
