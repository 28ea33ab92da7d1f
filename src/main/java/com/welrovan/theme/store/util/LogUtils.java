package com.welrovan.theme.store.util;

import android.util.Log;

/**
 * Debug logging at an android.util.Log priority (2 is verbose).
 */
public class LogUtils {
    private static final String TAG = "Launcher";

    public static void log(int priority, Object message) {
        Log.println(priority, TAG, String.valueOf(message));
    }
}
