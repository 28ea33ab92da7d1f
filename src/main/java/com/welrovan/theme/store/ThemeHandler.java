package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Looper;

/** Runs the owned-themes page's delayed applies on the main thread. */
class ThemeHandler extends Handler {
    final MineThemeView view;

    ThemeHandler(MineThemeView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }
}
