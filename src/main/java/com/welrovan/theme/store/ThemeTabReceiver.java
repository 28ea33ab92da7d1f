package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A theme was installed or removed: the latest themes are listed again. */
class ThemeTabReceiver extends BroadcastReceiver {
    final ThemeTabActivity activity;

    ThemeTabReceiver(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.latestView.update();
    }
}
