package com.welrovan.sidebar.utils;

import android.app.Activity;

/**
 * Screen and system bar helpers.
 */
public class ScreenUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
