package com.welrovan.theme.store.livewallpaper.hypnoclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.welrovan.theme.store.livewallpaper.hypnoclock.render.HypnoClockRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** The hypnotic clock: its service's engine and renderer, and the clock's hands for the time. */
@RunWith(RobolectricTestRunner.class)
public class HypnoClockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A GL that takes every call and draws nothing (there is no GL on the JVM). */
    private static GL10 noGl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
    }

    private static float field(Object object, String name, int index) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(object);
        return index < 0 ? ((Number) value).floatValue() : ((float[]) value)[index];
    }

    @Test
    public void serviceEngineHostsTheClockRenderer() {
        Clock2WallpaperService service = Robolectric.setupService(Clock2WallpaperService.class);
        Clock2WallpaperService.ClockEngine engine = (Clock2WallpaperService.ClockEngine) service.onCreateEngine();
        assertNotNull(engine.renderer);
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
    }

    @Test
    public void hourWheelAndMinuteWheelStandAtTheTime() throws Exception {
        HypnoClockRenderer clock = new HypnoClockRenderer(45, false, false);
        clock.setMetrics(app.getResources().getDisplayMetrics());
        clock.setSmooth(false);
        clock.drawAll(noGl(), false);
        float hours = field(clock, "hours12", -1);
        float minutes = field(clock, "minutes", -1);
        float seconds = field(clock, "seconds", -1);
        // the hour wheel turns back 30 degrees an hour, the minute wheel 360 degrees an hour
        assertEquals(hours * 30 + minutes / 2, -field(clock, "angles", 1), 0.5f);
        assertEquals(minutes * 6 + seconds / 10, -field(clock, "angles", 29), 0.5f);
    }
}
