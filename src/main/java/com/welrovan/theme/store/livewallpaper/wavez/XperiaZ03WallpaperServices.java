package com.welrovan.theme.store.livewallpaper.wavez;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The third wave live wallpaper: its stored background ("xpzria03_wallpaper_background_path"). */
public class XperiaZ03WallpaperServices extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "xpzria03_wallpaper_background_path";
    }
}
