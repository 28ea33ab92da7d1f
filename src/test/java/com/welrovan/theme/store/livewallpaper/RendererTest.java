package com.welrovan.theme.store.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperRenderer;
import com.welrovan.theme.store.livewallpaper.wavez.render.WaveWallpaperRenderer;
import com.welrovan.theme.store.livewallpaper.wavez.render.WavezConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The particle and wave renderers' own arithmetic, on libgdx without GL. */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() {
        KKStoreTabHostActivity.initStoragePaths(app);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void particleBackgroundScrollsByTheFactorOfItsScreenHeight() throws Exception {
        new GdxStandIn(900, 1500);
        ParticleWallpaperRenderer renderer = new ParticleWallpaperRenderer(app);
        renderer.create();
        assertEquals(0.6f, (Float) field(renderer, "scaleFactor"), 0.001f);
    }

    @Test
    public void waveFollowsTheTiltTurnedForTheDevicesNativeOrientation() throws Exception {
        GdxStandIn gdx = new GdxStandIn(480, 800);
        WavezConfig config = new WavezConfig();
        config.colorId = "1";
        WaveWallpaperRenderer renderer = new WaveWallpaperRenderer(app, config);
        renderer.create();
        renderer.resize(480, 800);
        gdx.input.put("getAccelerometerX", 2f);
        gdx.input.put("getAccelerometerY", 3f);
        gdx.input.put("getRotation", 90);
        renderer.render();
        Vector2 tilt = (Vector2) field(renderer, "smoothedGravity");
        assertEquals(-2f, tilt.x, 0.001f);
        assertEquals(3f, tilt.y, 0.001f);
        // a device that is landscape by nature maps its axes the other way
        gdx.input.put("getNativeOrientation", Input.Orientation.Landscape);
        renderer.render();
        assertEquals(-3f, tilt.x, 0.001f);
        assertEquals(-2f, tilt.y, 0.001f);
    }

    @Test
    public void canvasServicesDrawTheBackgroundTheStoreSavedForThem() {
        app.getSharedPreferences("live_wallpaper_shared_preferences", 0).edit()
                .putString("water_ripple_wallpaper_background_path", ".ThemePlay/wallpaper/LiveWallpaper/lake/background.png")
                .putString("video_wallpaper_path", "/videos/waves.mp4").commit();
        assertEquals(KKStoreTabHostActivity.sdCardPath + "/.ThemePlay/wallpaper/LiveWallpaper/lake/background.png",
                new com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService().getBackgroundPath(app));
        assertEquals("/videos/waves.jpg",
                new com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperService().getBackgroundPath(app));
    }
}
