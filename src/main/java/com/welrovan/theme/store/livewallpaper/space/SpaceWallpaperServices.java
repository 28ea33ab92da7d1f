package com.welrovan.theme.store.livewallpaper.space;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The space live wallpaper: its stored background ("pace_wallpaper_res_dir_path"). */
public class SpaceWallpaperServices extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "pace_wallpaper_res_dir_path";
    }
}
