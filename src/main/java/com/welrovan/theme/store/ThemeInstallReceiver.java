package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A theme was installed or removed: the category's list is built again. */
class ThemeInstallReceiver extends BroadcastReceiver {
    final ThemeEachCategoryActivity activity;

    ThemeInstallReceiver(ThemeEachCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshThemes();
    }
}
