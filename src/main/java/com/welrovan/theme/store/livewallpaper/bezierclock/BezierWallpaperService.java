package com.welrovan.theme.store.livewallpaper.bezierclock;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The bezier-clock live wallpaper: its stored background ("bezier_clock_wallpaper_background_path"). */
public class BezierWallpaperService extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "bezier_clock_wallpaper_background_path";
    }
}
