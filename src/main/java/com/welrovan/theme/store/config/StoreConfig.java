package com.welrovan.theme.store.config;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The store's screen size and density, taken from the display when a store screen opens, and
 * the memory class (in bytes) below which large wallpapers are decoded smaller.
 */
public class StoreConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static long memoryThreshold;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = metrics.density;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryThreshold = manager.getMemoryClass() * 1024L * 1024L;
    }
}
