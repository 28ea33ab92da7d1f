package com.welrovan.theme.store.livewallpaper.wavez;

/** The wave live wallpaper in tint 3. */
public class XperiaZ03WallpaperServices extends XperiaZWallpaperService {
    @Override
    protected String colorId() {
        return "3";
    }

    @Override
    protected String backgroundKey() {
        return "xpzria03_wallpaper_background_path";
    }
}
