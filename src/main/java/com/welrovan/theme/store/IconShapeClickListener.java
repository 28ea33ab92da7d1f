package com.welrovan.theme.store;

import android.view.View;

/** An online theme's icon-shape button: opens the icon-shape screen for that theme. */
class IconShapeClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    IconShapeClickListener(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canPrompt = true;
        ThemeDownloadActivity.startIconShapeActivity(activity, activity.themeData.name,
                activity.themeData.packageName);
    }
}
