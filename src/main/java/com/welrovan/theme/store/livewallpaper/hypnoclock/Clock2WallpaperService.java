package com.welrovan.theme.store.livewallpaper.hypnoclock;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The hypnotic-clock live wallpaper: its stored background ("hypnotic_clock_wallpaper_background_path"). */
public class Clock2WallpaperService extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "hypnotic_clock_wallpaper_background_path";
    }
}
