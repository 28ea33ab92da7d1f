package com.welrovan.theme.store.livewallpaper.wavez;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.render.WaveWallpaperRenderer;
import com.welrovan.theme.store.livewallpaper.wavez.render.WavezConfig;

/**
 * A wave live wallpaper: libgdx draws WaveWallpaperRenderer's wave in the service's tint over the
 * background the store saved for it.
 */
public abstract class XperiaZWallpaperService extends AndroidLiveWallpaperService {
    /** The tint, "1" to "4". */
    protected abstract String colorId();

    /** The preference key of the background path (relative to the store's storage root). */
    protected abstract String backgroundKey();

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        WavezConfig wave = new WavezConfig();
        wave.colorId = colorId();
        wave.backgroundFile = getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS)
                .getString(backgroundKey(), "");
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        initialize(new WaveWallpaperRenderer(this, wave), config);
    }
}
