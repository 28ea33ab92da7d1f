package com.welrovan.theme.store.livewallpaper.wavez;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The first wave live wallpaper: its stored background ("xpzria01_wallpaper_background_path"). */
public class XperiaZ01WallpaperServices extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "xpzria01_wallpaper_background_path";
    }
}
