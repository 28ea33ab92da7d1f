package com.welrovan.theme.store.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperRenderer;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaper;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.render.WaveWallpaperRenderer;
import com.welrovan.theme.store.livewallpaper.wavez.render.WavezConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The libgdx services create their engine and hand their renderer to libgdx. libgdx builds its
 * application over EGL, which the JVM lacks, so each service here keeps what it hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveServicesTest {
    static ApplicationListener handedOn;

    public static class Space extends SpaceWallpaperServices {
        @Override public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) { handedOn = listener; }
    }

    public static class Particles extends ParticleWallpaperServices {
        @Override public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) { handedOn = listener; }
    }

    public static class Wave02 extends XperiaZ02WallpaperServices {
        @Override public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) { handedOn = listener; }
    }

    private static ApplicationListener start(Class<? extends AndroidLiveWallpaperService> type) {
        AndroidLiveWallpaperService service = Robolectric.setupService(type);
        assertNotNull(service.onCreateEngine());
        service.onCreateApplication();
        return handedOn;
    }

    @Test
    public void eachServiceHandsItsRendererToLibgdxWithItsStoredBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("live_wallpaper_shared_preferences", 0).edit()
                .putString("xpzria02_wallpaper_background_path", ".ThemePlay/wallpaper/LiveWallpaper/z2/bg.jpg").commit();
        assertTrue(start(Space.class) instanceof SpaceWallpaper);
        assertTrue(start(Particles.class) instanceof ParticleWallpaperRenderer);
        ApplicationListener wave = start(Wave02.class);
        Field field = WaveWallpaperRenderer.class.getDeclaredField("config");
        field.setAccessible(true);
        WavezConfig config = (WavezConfig) field.get(wave);
        assertEquals("2", config.colorId);
        assertEquals(".ThemePlay/wallpaper/LiveWallpaper/z2/bg.jpg", config.backgroundFile);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGradientEngineDrawsAGradient() {
        Bitmap frame = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> "lockCanvas".equals(method.getName()) ? new Canvas(frame) : null);
        GradientWallpaperService service = Robolectric.setupService(GradientWallpaperService.class);
        service.onCreateEngine().onSurfaceChanged(holder, 0, 100, 200);
        assertNotEquals(frame.getPixel(50, 0), frame.getPixel(50, 199));
    }
}
