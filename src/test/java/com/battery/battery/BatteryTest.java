package com.battery.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.battery.advanced.CardFragment;
import cleaner.cache.SizeFormatter;
import app.battery.advanced.ModeListFragment;

/** The battery tools and the junk cleaner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 325);
        app.sendStickyBroadcast(battery);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Fragment page(BatteryActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A tap on a ripple row, drawn until its ripple ends and it reports the tap. */
    private static void ripple(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started last; one that no app handles goes through the chooser. */
    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void batteryHomeShowsTheLevelTemperatureAndTimeLeftOfTheBatteryBroadcast() {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        assertEquals("80%", ((TextView) activity.findViewById(R.id.electricity)).getText().toString());
        assertEquals("32℃", ((TextView) activity.findViewById(R.id.temperature)).getText().toString());
        // 15 minutes a percent with nothing measured yet: 80 % is 20 h
        assertEquals("20", ((TextView) activity.findViewById(R.id.hour)).getText().toString());
        assertEquals("00", ((TextView) activity.findViewById(R.id.min)).getText().toString());
    }

    @Test
    public void theOpenBatteryHomeFollowsANewBatteryBroadcast() {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 410));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", ((TextView) activity.findViewById(R.id.electricity)).getText().toString());
        assertEquals("41℃", ((TextView) activity.findViewById(R.id.temperature)).getText().toString());
    }

    @Test
    public void boostClosesTheAppsInUseAndShowsTheResultCards() throws Exception {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        for (String pkg : new String[]{"com.example.game", "com.example.chat"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            long now = System.currentTimeMillis();
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 3600000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
        }
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        activity.findViewById(R.id.clean_up).performClick();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        await(() -> shadowOf(am).getBackgroundPackage() != null);
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));
        await(() -> page(activity) instanceof CardFragment);
        RecyclerView cards = activity.findViewById(R.id.card);
        assertEquals(3, cards.getAdapter().getItemCount());
        // the storage and power-usage cards open their system screens
        ripple(row(cards, 0).findViewById(R.id.card_content));
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, started().getAction());
        ripple(row(cards, 1).findViewById(R.id.card_content));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started().getAction());
    }

    @Test
    public void aModeIsAppliedFromTheListAndTheCustomModeIsEdited() throws Exception {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        RecyclerView features = activity.findViewById(R.id.feature);
        ripple(row(features, 1).findViewById(R.id.feature_rip));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof ModeListFragment);
        RecyclerView modes = activity.findViewById(R.id.recycler_view);
        assertEquals(4, modes.getAdapter().getItemCount());

        ripple(row(modes, 0).findViewById(R.id.mode_content));
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof androidx.fragment.app.DialogFragment).findFirst().get();
        dialog.getDialog().findViewById(R.id.tv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // prolong: 15 s timeout, 5 % brightness, no haptics
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(12, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(-1001, BatteryPrefs.getInt(app, "selected_mode_id", 0));

        row(modes, 3).findViewById(R.id.iv_edit_mode).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        com.battery.activities.ModeEditActivity editor = Robolectric.buildActivity(com.battery.activities.ModeEditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.et_mode_name)).setText("Reading");
        editor.findViewById(R.id.ll_timeout).performClick();
        android.app.AlertDialog choice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 4, 4); // 5 minutes
        editor.findViewById(R.id.btn_edit_apply).performClick();
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(-1004, BatteryPrefs.getInt(app, "selected_mode_id", 0));
        assertEquals("Reading", BatteryPrefs.getMmkv().getString("custom_mode_name", ""));
    }

    @Test
    public void junkCleanerListsEachKindAndCleansOnlyTheSelectedOnes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File junk = new File(root, "Download/junk");
        junk.mkdirs();
        File log = write(new File(junk, "app.log"), 100);
        File tmp = write(new File(junk, "session.tmp"), 200);
        File part = write(new File(junk, "movie.part"), 300);
        File empty = write(new File(junk, "empty.txt"), 0);
        File apk = write(new File(junk, "old.apk"), 400);
        File big = new File(junk, "video.bin");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(25L << 20);
        }

        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class,
                new Intent(app, BatteryActivity.class).putExtra(BatteryActivity.EXTRA_JUNK, true)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(4, groups.getChildrenCount(1)); // logs, empty, unfinished, temp
        assertEquals(1, groups.getChildrenCount(2));
        assertEquals(1, groups.getChildrenCount(3));

        // the temporary files start selected; the APK and the big file are not
        View tempGroup = groups.getGroupView(1, false, null, list);
        assertTrue(((android.widget.CheckBox) tempGroup.findViewById(R.id.item_check)).isChecked());
        activity.findViewById(R.id.clean_all).performClick();
        await(() -> !tmp.exists());
        assertFalse(log.exists());
        assertFalse(part.exists());
        assertFalse(empty.exists());
        assertTrue(apk.exists());
        assertTrue(big.exists());
    }

    private static File write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void theJunkCleanerShowsTheSelectedSizeAndWhatItCleaned() throws Exception {
        File junk = new File(Environment.getExternalStorageDirectory(), "Download/junk");
        junk.mkdirs();
        File tmp = write(new File(junk, "session.tmp"), 2048);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class,
                new Intent(app, BatteryActivity.class).putExtra(BatteryActivity.EXTRA_JUNK, true)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        await(() -> list.getExpandableListAdapter() != null);
        String size = new SizeFormatter().formatSize(2048);
        assertEquals(app.getString(R.string.selected, size), ((TextView) activity.findViewById(R.id.select_size)).getText().toString());
        activity.findViewById(R.id.clean_all).performClick();
        await(() -> !tmp.exists());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cleaned " + size, ShadowToast.getTextOfLatestToast());
    }
}
