package com.welrovan.theme.store.livewallpaper.particle;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The particle live wallpaper: libgdx draws ParticleWallpaperRenderer's particles over the
 * background the store saved for it.
 */
public class ParticleWallpaperServices extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        initialize(new ParticleWallpaperRenderer(this), config);
    }
}
