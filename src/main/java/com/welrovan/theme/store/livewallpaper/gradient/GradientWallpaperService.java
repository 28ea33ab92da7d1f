package com.welrovan.theme.store.livewallpaper.gradient;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The gradient live wallpaper; it has no settings, so it keeps the engine's plain background. */
public class GradientWallpaperService extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "";
    }
}
