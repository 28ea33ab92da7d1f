package com.welrovan.theme.store;

import android.widget.Toast;

import com.welrovan.oreo.R;

import app.system.ResultCallback;

/** Tells the user when an applied theme's wallpaper could not be set. */
class ThemeDownloadErrorCallback implements ResultCallback {
    final ThemeApplyActivity activity;

    ThemeDownloadErrorCallback(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void back(String result, int code) {
        if (code != 0) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_set_wallpaper_fail,
                    Toast.LENGTH_SHORT).show());
        }
    }
}
