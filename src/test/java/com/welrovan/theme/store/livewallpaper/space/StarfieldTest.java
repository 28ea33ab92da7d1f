package com.welrovan.theme.store.livewallpaper.space;

import static org.junit.Assert.assertEquals;

import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.livewallpaper.GdxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The starfield follows the tilt smoothly, along the screen's axes. */
@RunWith(RobolectricTestRunner.class)
public class StarfieldTest {
    @Test
    public void starsEaseTowardsTheTiltTurnedWithTheScreen() {
        KKStoreTabHostActivity.initStoragePaths(RuntimeEnvironment.getApplication());
        GdxStandIn gdx = new GdxStandIn(480, 800);
        SpaceWallpaper wallpaper = new SpaceWallpaper(RuntimeEnvironment.getApplication());
        wallpaper.create();
        StarfieldRenderer stars = (StarfieldRenderer) wallpaper.getScreen();
        gdx.input.put("getAccelerometerX", 5f);
        stars.render(0.05f);
        // half way there at 0.05 s a frame
        assertEquals(2.5f, stars.smoothedGravity.x, 0.001f);
        stars.render(0.05f);
        assertEquals(3.75f, stars.smoothedGravity.x, 0.001f);
        // a reading within the threshold of the eased tilt (jitter) keeps the target
        gdx.input.put("getAccelerometerX", 3.9f);
        stars.render(0.05f);
        assertEquals(4.375f, stars.smoothedGravity.x, 0.001f);
        // turned by 90 degrees, the device's y is the screen's -x
        gdx.input.put("getRotation", 90);
        gdx.input.put("getAccelerometerX", 0f);
        gdx.input.put("getAccelerometerY", 4f);
        stars.render(0.1f);
        assertEquals(-4f, stars.smoothedGravity.x, 0.001f);
        assertEquals(0f, stars.smoothedGravity.y, 0.001f);
    }
}
