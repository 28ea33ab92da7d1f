package com.welrovan.sidebar.utils;

import android.app.Activity;

/**
 * Screen and system bar helpers.
 */
public class ScreenUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Mode 0 gives light status bar icons (over a dark background), any other mode dark ones. */
    public static void setStatusBarMode(Activity activity, int mode) {
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(mode == 0 ? flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
