package com.da.config.util;

import android.util.Log;

/**
 * Debug log of the ad code.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
