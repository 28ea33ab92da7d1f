package com.welrovan.theme.store.livewallpaper.wavez;

/** The wave live wallpaper in tint 2. */
public class XperiaZ02WallpaperServices extends XperiaZWallpaperService {
    @Override
    protected String colorId() {
        return "2";
    }

    @Override
    protected String backgroundKey() {
        return "xpzria02_wallpaper_background_path";
    }
}
