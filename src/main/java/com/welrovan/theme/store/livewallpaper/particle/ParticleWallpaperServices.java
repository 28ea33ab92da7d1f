package com.welrovan.theme.store.livewallpaper.particle;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The particle live wallpaper: its stored background ("particle_wallpaper_background_path"). */
public class ParticleWallpaperServices extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "particle_wallpaper_background_path";
    }
}
