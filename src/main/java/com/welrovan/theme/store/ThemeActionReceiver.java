package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A theme was installed, removed or downloaded and applied: the MINE pages reload, at once when
 * the tab is shown, else when it is next started.
 */
class ThemeActionReceiver extends BroadcastReceiver {
    final MineTabActivity activity;

    ThemeActionReceiver(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.hasWindowFocus()) {
            activity.themeView.update();
            activity.iconPackView.update();
        } else {
            activity.pendingRefresh = true;
        }
    }
}
