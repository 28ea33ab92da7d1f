package com.welrovan.auto.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.event.WallpaperSetSucEvent;
import com.welrovan.auto.wallpaper.gallery.Metadata;
import com.welrovan.auto.wallpaper.gallery.MetadataDao_Impl;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.settings.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

/** The automatic wallpaper: a new artwork becomes the wallpaper while the launcher runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private volatile boolean posted;

    @Subscribe
    public void onWallpaperSet(WallpaperSetSucEvent event) {
        posted = true;
    }

    private Uri picture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File file = new File(app.getFilesDir(), "artwork.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the launcher and inserts a new artwork; gives its id once the wallpaper is set. */
    private long insertArtwork() throws Exception {
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(Launcher.class).setup();
        ContentValues artwork = new ContentValues();
        artwork.put("imageUri", picture().toString());
        artwork.put("token", "first");
        long id = ContentUris.parseId(app.getContentResolver().insert(MuzeiContract.Artwork.CONTENT_URI, artwork));
        for (int i = 0; i < 100 && !posted; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        EventBus.getDefault().unregister(this);
        assertTrue(posted);
        return id;
    }

    @Test
    public void aNewArtworkBecomesTheHomeAndLockWallpaper() throws Exception {
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        Prefs.get(app).putBoolean("check_is_apply_lockscreen", true);
        long id = insertArtwork();
        Bitmap home = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        int pixel = home.getPixel(home.getWidth() / 2, home.getHeight() / 2);
        // the wallpaper goes through a JPEG stream
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals(id, Prefs.get(app).getLong("last_read_notification_artwork_id", -1));
    }

    @Test
    public void withTheLockScreenSettingOffANewArtworkLeavesTheLockWallpaper() throws Exception {
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        Bitmap lock = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        lock.eraseColor(Color.RED);
        WallpaperManager.getInstance(app).setBitmap(lock, null, true, WallpaperManager.FLAG_LOCK);
        insertArtwork();
        assertEquals(Color.RED, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK).getPixel(2, 2));
    }

    @Test
    public void galleryMetadataIsFoundByItsUri() {
        MetadataDao_Impl dao = new MetadataDao_Impl(MuzeiDatabase.getInstance(app));
        Metadata taken = new Metadata(Uri.parse("content://media/external/images/1"));
        taken.datetime = new Date(1_700_000_000_000L);
        taken.location = "Lisbon";
        dao.insert(taken);
        Metadata found = dao.findByUri(Uri.parse("content://media/external/images/1"));
        assertEquals("Lisbon", found.location);
        assertEquals(1_700_000_000_000L, found.datetime.getTime());
        assertNull(dao.findByUri(Uri.parse("content://media/external/images/2")));
    }
}
