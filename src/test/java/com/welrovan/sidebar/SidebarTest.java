package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.slidingmenu.SampleListFragment;
import com.welrovan.oreo.R;
import com.welrovan.select.activities.ChoseAppsActivity;
import com.welrovan.sidebar.view.EyeProtectionOverlay;

import app.system.TimeChangeNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/** The sidebar in the launcher's sliding menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SidebarTest {
    private Application app;
    private final ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
    private final ComponentName calculator = new ComponentName("com.example.calculator", "com.example.calculator.Main");
    private ActivityController<Launcher> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        for (ComponentName cn : new ComponentName[]{camera, calculator}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private SidebarContainerView openSidebar() {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        return showSidebar();
    }

    private SidebarContainerView showSidebar() {
        Launcher launcher = controller.get();
        launcher.getSlidingMenu().showMenu();
        idle();
        SampleListFragment fragment = (SampleListFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        return fragment.sidebarView;
    }

    /** The launcher's window goes away for another screen and comes back. */
    private void returnToLauncher(SidebarContainerView sidebar) {
        sidebar.dispatchWindowVisibilityChanged(View.GONE);
        sidebar.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    private static View tool(SidebarContainerView sidebar, int position) {
        RecyclerView tools = sidebar.toolsHolder.toolRecyclerView;
        tools.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        tools.layout(0, 0, 480, tools.getMeasuredHeight());
        return tools.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tool_item_root);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSidebarShowsTheEnabledSectionsAndClosingScrollsItBack() {
        MMKV.mmkvWithID("sidebar_pref").putBoolean("showBatteryManage", false).commit();
        SidebarContainerView sidebar = openSidebar();
        assertTrue(sidebar.isShown());
        assertEquals(View.GONE, sidebar.batteryHolder.itemView.getVisibility());
        assertEquals(View.VISIBLE, sidebar.storageHolder.itemView.getVisibility());
        assertEquals(View.VISIBLE, sidebar.favoritesHolder.itemView.getVisibility());

        ScrollView scroll = (ScrollView) sidebar.listContainer.getParent();
        scroll.scrollTo(0, 300);
        controller.get().getSlidingMenu().showContent();
        idle();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void toolsToggleTheTorchAndStartTheirScreensAndApps() {
        LauncherPrefs.putString(app, "recent_apps", camera.flattenToString() + ";");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        SidebarContainerView sidebar = openSidebar();

        tool(sidebar, 0).performClick();
        assertTrue(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", false));
        tool(sidebar, 0).performClick();
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", true));

        tool(sidebar, 1).performClick();
        assertEquals(calculator.getPackageName(), next().getPackage());
        tool(sidebar, 3).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, next().getAction());
        // the recent app after the fixed tools
        tool(sidebar, 5).performClick();
        assertEquals(camera, next().getComponent());
    }

    @Test
    public void eyeProtectionAsksForTheOverlayThenShowsItAndItsSettingsApply() {
        ShadowSettings.setCanDrawOverlays(false);
        SidebarContainerView sidebar = openSidebar();
        tool(sidebar, 4).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent grant = next();
        if (Intent.ACTION_CHOOSER.equals(grant.getAction())) {
            grant = grant.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertFalse(SidebarUtils.isEyeProtectionEnabled(app));

        ShadowSettings.setCanDrawOverlays(true);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        int windowCount = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size();
        tool(sidebar, 4).performClick();
        assertTrue(SidebarUtils.isEyeProtectionEnabled(app));
        assertEquals(windowCount + 1, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());

        EyeProtectionActivity settings = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        windowCount = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size();
        ((SeekBar) settings.findViewById(R.id.eye_opacity)).setProgress(200);
        assertEquals(200, SidebarUtils.getEyeProtectionColor(app));
        settings.findViewById(R.id.eye_switch_enable).findViewById(R.id.eye_content).performClick();
        assertFalse(SidebarUtils.isEyeProtectionEnabled(app));
        assertEquals(windowCount - 1, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());
        settings.findViewById(R.id.eye_switch_schedule).findViewById(R.id.eye_content).performClick();
        assertTrue(SidebarUtils.isProtectionTimingEnabled(app));
        settings.findViewById(R.id.eye_start_time).findViewById(R.id.eye_content).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:30", SidebarUtils.getProtectionStartTime(app));
        assertEquals("21:30", ((TextView) settings.findViewById(R.id.eye_start_time).findViewById(R.id.time)).getText().toString());
        EyeProtectionOverlay.instance = null;
    }

    @Test
    public void memoryCleanKillsTheBackgroundAppsAndShowsWhatWasFreed() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(camera.getPackageName(), "com.example.camera.Sync");
        shadowOf(am).setServices(Collections.singletonList(service));
        SidebarContainerView sidebar = openSidebar();
        idle();

        memory.availMem = 3L << 29;
        shadowOf(am).setMemoryInfo(memory);
        sidebar.findViewById(R.id.part_fastclean).performClick();
        idle();
        assertEquals(camera.getPackageName(), shadowOf(am).getBackgroundPackage());
        assertEquals(app.getString(R.string.cleaner_widget_toast_have_release, 512), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.clean_memory_free_card2, "1.50 GB"),
                ((TextView) sidebar.findViewById(R.id.last_mem)).getText().toString());
    }

    @Test
    public void storageCardShowsTheFreeSpaceAndTheUsedShare() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 750, 250);
        SidebarContainerView sidebar = openSidebar();
        TextView free = sidebar.findViewById(R.id.availed_storage);
        assertTrue(free.getText().toString().contains(SidebarUtils.formatSize(250L * ShadowStatFs.BLOCK_SIZE)));
        assertEquals(270, ((com.welrovan.sidebar.view.StorageCustomImageView) sidebar.findViewById(R.id.storage_image)).getAngle());
        // the storage card opens the junk cleaner, the battery card the battery tools
        sidebar.storageHolder.itemView.performClick();
        assertTrue(next().getBooleanExtra(com.battery.battery.BatteryActivity.EXTRA_JUNK, false));
        sidebar.batteryHolder.itemView.performClick();
        assertEquals(com.battery.battery.BatteryActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void favouritesComeFromThePickerAndStartTheirApps() {
        SidebarContainerView sidebar = openSidebar();
        RecyclerView grid = sidebar.favoritesHolder.itemView.findViewById(R.id.sidebar_tool_collection);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv).performClick();
        Intent picker = next();
        assertEquals(ChoseAppsActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<ComponentName> chosen = new ArrayList<>(Collections.singletonList(camera));
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_selected", chosen));
        returnToLauncher(sidebar);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv).performClick();
        assertEquals(camera, next().getComponent());
    }

    @Test
    public void sectionSettingsHideASectionFromTheSidebar() {
        SidebarContainerView sidebar = openSidebar();
        SiderBarConfigActivity config = Robolectric.buildActivity(SiderBarConfigActivity.class).setup().get();
        RecyclerView rows = config.findViewById(R.id.siderbar_config_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        ImageView storageEye = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_sign);
        storageEye.performClick();
        // the row shows its new state at once
        assertEquals(R.drawable.item_hide, shadowOf(storageEye.getDrawable()).getCreatedFromResId());
        returnToLauncher(sidebar);
        assertEquals(View.GONE, sidebar.storageHolder.itemView.getVisibility());
    }

    @Test
    public void everyToolAndTheCleanButtonLieInTheUncoveredPart() {
        SidebarContainerView sidebar = openSidebar();
        float uncovered = controller.get().getSlidingMenu().getContent().getTranslationX();
        assertTrue(uncovered > 0);
        View eyeProtection = sidebar.toolsHolder.toolRecyclerView.findViewHolderForAdapterPosition(4).itemView;
        for (View view : new View[]{eyeProtection, sidebar.findViewById(R.id.part_fastclean)}) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(at[0] + view.getWidth() <= uncovered);
        }
    }

    @Test
    public void appsStartedFromTheDesktopAreAmongTheToolsWhenTheSidebarOpens() {
        TestApps.addToDock(app, camera, 0);
        TestApps.addToDock(app, calculator, 1);
        controller = Robolectric.buildActivity(Launcher.class).setup();
        CellLayout dock = controller.get().getHotseat().getLayout();
        dock.getChildAt(0, 0).performClick();
        dock.getChildAt(1, 0).performClick();
        next();
        next();
        SidebarContainerView sidebar = showSidebar();
        tool(sidebar, 5).performClick();
        tool(sidebar, 6).performClick();
        assertEquals(new HashSet<>(Arrays.asList(camera, calculator)), new HashSet<>(Arrays.asList(next().getComponent(), next().getComponent())));
    }

    @Test
    public void theEyeProtectionRowsShowTheirTitles() {
        EyeProtectionActivity settings = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        TextView title = settings.findViewById(R.id.eye_switch_enable).findViewById(R.id.eye_title);
        assertEquals(app.getString(R.string.eye_protection), title.getText().toString());
    }

    @Test
    public void theTimeTickEndsTheOverlayWhenItsScheduleEnds() throws Exception {
        // as in a new process: no time receiver or listener left from an earlier test's application
        java.lang.reflect.Field receiver = TimeChangeNotifier.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        java.lang.reflect.Field listeners = TimeChangeNotifier.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
        ShadowSettings.setCanDrawOverlays(true);
        long now = System.currentTimeMillis();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        SidebarUtils.setProtectionTime(app, true, clock.format(new Date(now - 60000)));
        SidebarUtils.setProtectionTime(app, false, clock.format(new Date(now + 120000)));
        EyeProtectionActivity settings = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        settings.findViewById(R.id.eye_switch_schedule).findViewById(R.id.eye_content).performClick();
        assertTrue(SidebarUtils.isEyeProtectionEnabled(app));
        // the schedule's end comes
        SidebarUtils.setProtectionTime(app, false, clock.format(new Date(now)));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertFalse(SidebarUtils.isEyeProtectionEnabled(app));
        EyeProtectionOverlay.instance = null;
    }
}
