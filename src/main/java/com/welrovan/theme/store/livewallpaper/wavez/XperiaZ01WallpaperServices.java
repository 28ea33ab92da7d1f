package com.welrovan.theme.store.livewallpaper.wavez;

/** The wave live wallpaper in tint 1. */
public class XperiaZ01WallpaperServices extends XperiaZWallpaperService {
    @Override
    protected String colorId() {
        return "1";
    }

    @Override
    protected String backgroundKey() {
        return "xpzria01_wallpaper_background_path";
    }
}
