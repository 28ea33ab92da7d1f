package com.welrovan.theme.store;

import android.widget.Toast;

import com.welrovan.oreo.R;

/** The online wallpapers did not come in time: the loading dialog closes with a notice. */
class LoadTimeoutTask implements Runnable {
    final WallpaperEachCategoryActivity activity;

    LoadTimeoutTask(WallpaperEachCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WallpaperEachCategoryActivity.dismissLoading(activity);
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
