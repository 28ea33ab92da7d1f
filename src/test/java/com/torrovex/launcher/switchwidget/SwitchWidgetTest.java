package com.torrovex.launcher.switchwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchWidgetTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private SettingSwitchActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingSwitchActivity.class, intent).setup().get();
    }

    private static ViewGroup tiles(SettingSwitchActivity activity) {
        return activity.findViewById(R.id.switch_draggable);
    }

    private static ImageView tile(SettingSwitchActivity activity, String label) {
        ViewGroup grid = tiles(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText())) {
                return grid.getChildAt(i).findViewById(R.id.switchview);
            }
        }
        throw new AssertionError(label);
    }

    private static int icon(ImageView tile) {
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void optionsMenuOpensTheSwitchesInTheirStoredOrderOverTheWallpaper() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        launcher.getWorkspace().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 240, 500, 0));
        idle();
        AbstractFloatingView.getTopOpenView(launcher).findViewById(R.id.options_switches).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingSwitchActivity.class.getName(), intent.getComponent().getClassName());

        SettingSwitchActivity activity = open(intent);
        // Android 10 and later: no Wi-Fi tile by default
        String[] defaults = {"Mobile data", "Sound", "Brightness", "Airplane mode", "Bluetooth",
                "Auto-rotate", "Location", "Screen timeout", "Auto-sync"};
        assertEquals(defaults.length, tiles(activity).getChildCount());
        for (int i = 0; i < defaults.length; i++) {
            assertEquals(defaults[i], ((TextView) tiles(activity).getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.parent).getBackground() instanceof BitmapDrawable);

        MMKV.mmkvWithID("switch_order", 4).putString("7", "GPS,Sound").commit();
        SettingSwitchActivity ordered = open(new Intent(app, SettingSwitchActivity.class).putExtra("WidgetId", 7));
        assertEquals(2, tiles(ordered).getChildCount());
        assertEquals("Location", ((TextView) tiles(ordered).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tappingATileChangesItsSettingAndItsIcon() throws Exception {
        SettingSwitchActivity activity = open(new Intent(app, SettingSwitchActivity.class));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ImageView sound = tile(activity, "Sound");
        sound.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        sound.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertEquals(R.drawable.switch_ringer_off_vibrate_off, icon(sound));

        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.USER_ROTATION, 3);
        tile(activity, "Auto-rotate").performClick();
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        // turning it off keeps the screen as it stands
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.USER_ROTATION));

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 192);
        ImageView brightness = tile(activity, "Brightness");
        brightness.performClick();
        idle();
        // auto keeps the manual level
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(192, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(R.drawable.switch_brightness_auto, icon(brightness));
        brightness.performClick();
        assertEquals(64, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        ImageView timeout = tile(activity, "Screen timeout");
        timeout.performClick();
        assertEquals(R.drawable.switch_screentimeout_infinity, icon(timeout));
        // "never" reads back as never, and the next step is 10 s
        timeout.performClick();
        assertEquals(10000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tile(activity, "Bluetooth").performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        ContentResolver.setMasterSyncAutomatically(true);
        ImageView sync = tile(activity, "Auto-sync");
        sync.performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(R.drawable.switch_sync_off, icon(sync));

        // where apps may not switch, the tap opens the system screen
        tile(activity, "Airplane mode").performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void volumeRowsSetTheirStreamsAndFollowChangesMadeElsewhere() {
        SettingSwitchActivity activity = open(new Intent(app, SettingSwitchActivity.class));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] rows = {R.id.ringtone, R.id.media, R.id.alarms};
        int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM};
        String[] keys = {Settings.System.VOLUME_RING, Settings.System.VOLUME_MUSIC, Settings.System.VOLUME_ALARM};
        for (int i = 0; i < rows.length; i++) {
            SeekBar bar = activity.findViewById(rows[i]).findViewById(R.id.seekbar);
            bar.setProgress(2);
            assertEquals(2, audio.getStreamVolume(streams[i]));
            audio.setStreamVolume(streams[i], 4, 0);
            resolver.notifyChange(Settings.System.getUriFor(keys[i]), null);
            idle();
            assertEquals(4, bar.getProgress());
        }
    }

    @Test
    public void linksOpenTheSystemAndTheLauncherSettings() {
        SettingSwitchActivity activity = open(new Intent(app, SettingSwitchActivity.class));
        activity.findViewById(R.id.switch_system_settings).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        activity.findViewById(R.id.switch_launcher_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("fragmentID", 0));
    }
}
