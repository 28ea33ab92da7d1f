package com.welrovan.theme.store.livewallpaper.wavez;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The second wave live wallpaper: its stored background ("xpzria02_wallpaper_background_path"). */
public class XperiaZ02WallpaperServices extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "xpzria02_wallpaper_background_path";
    }
}
