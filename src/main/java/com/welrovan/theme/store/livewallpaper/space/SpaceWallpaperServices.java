package com.welrovan.theme.store.livewallpaper.space;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/** The space live wallpaper: libgdx draws SpaceWallpaper's starfield on the wallpaper. */
public class SpaceWallpaperServices extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        initialize(new SpaceWallpaper(this), config);
    }
}
