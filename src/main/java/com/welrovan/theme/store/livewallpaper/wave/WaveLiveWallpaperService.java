package com.welrovan.theme.store.livewallpaper.wave;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The water-ripple live wallpaper: its stored background ("water_ripple_wallpaper_background_path"). */
public class WaveLiveWallpaperService extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "water_ripple_wallpaper_background_path";
    }
}
