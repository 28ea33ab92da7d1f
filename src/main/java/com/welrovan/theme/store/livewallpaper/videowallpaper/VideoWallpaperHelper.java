package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.content.Context;

/** Where the video wallpaper's file and name are kept for its service. */
public class VideoWallpaperHelper {
    static final String PREFS = "live_wallpaper_shared_preferences";

    public static void saveVideoPath(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).edit()
                .putString("video_wallpaper_path", path).commit();
    }

    public static void saveVideoName(Context context, String name) {
        context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS).edit()
                .putString("video_wallpaper_name", name).commit();
    }
}
