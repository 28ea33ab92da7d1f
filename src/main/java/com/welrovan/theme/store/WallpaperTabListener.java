package com.welrovan.theme.store;

import android.view.View;

/** Opens page 2 of the MINE tab (wallpapers). */
class WallpaperTabListener implements View.OnClickListener {
    final MineTabActivity activity;

    WallpaperTabListener(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(2);
    }
}
