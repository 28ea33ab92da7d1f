package com.torrovex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.search.SearchActivity;
import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.desktopguide.Cling;
import com.torrovex.launcher.folder.Folder;
import com.torrovex.launcher.folder.FolderBgView;
import com.torrovex.launcher.gesture.AppChooserActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SearchStyleActivity;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.view.OptionsPopupView;
import com.torrovex.launcher.view.TeachingView;
import com.torrovex.launcher.welcomeguide.WelcomeGuideActivity;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.system.ThemePrefs;
import app.theme.icon.ThemeIconLoader;

/** The desktop extras: search bar, widgets, folders, gestures, options, tutorial, welcome guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTest {
    private Application app;
    private final ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    private Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        View root = launcher.getDragLayer();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return launcher;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    @Test
    public void searchBarShowsItsStyleOpensSearchAndItsMenuEditsOrRemovesIt() {
        LauncherPrefs.putInt(app, "ui_desktop_search_bar_background", 5);
        Launcher launcher = start();
        View bar = launcher.findViewById(R.id.qsb_container);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_no_bg_content).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.search_content).getVisibility());

        bar.findViewById(R.id.search_no_bg_logo).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());

        bar.findViewById(R.id.search_no_bg_content).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag(105).performClick();
        assertEquals(SearchStyleActivity.class.getName(), next().getComponent().getClassName());
        bar.findViewById(R.id.search_no_bg_content).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag(102).performClick();
        assertNull(bar.findViewById(R.id.search_no_bg_content));
    }

    @Test
    public void searchStyleScreenRestylesTheDesktopBar() {
        Launcher launcher = start();
        View bar = launcher.findViewById(R.id.qsb_container);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_content).getVisibility());

        ActivityController<SearchStyleActivity> style = Robolectric.buildActivity(SearchStyleActivity.class).setup();
        style.get().findViewById(R.id.search_round_g_bg).performClick();
        style.pause();
        idle();
        assertEquals(4, LauncherPrefs.getIntCustomDefault(app, "ui_desktop_search_bar_background", 1));
        assertEquals(View.GONE, bar.findViewById(R.id.search_content).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_g_content).getVisibility());

        // the colour picker's opacity slider sets the bar colour's alpha; its hex field is hidden
        style.get().findViewById(R.id.search_bg_color_content).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1)).setProgress(0x40);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0x40, LauncherPrefs.getIntCustomDefault(app, "ui_desktop_search_bar_color", 0) >>> 24);
    }

    @Test
    public void dateAndSearchWidgetsShowTodayFollowTimeChangesAndOpenTheCalendar() {
        LauncherPrefs.putInt(app, "ui_desktop_search_bar_background", 3);
        Launcher launcher = start();
        ViewGroup layer = launcher.getDragLayer();
        View clock = LayoutInflater.from(launcher).inflate(R.layout.digital_clock_widget, layer, false);
        View search = LayoutInflater.from(launcher).inflate(R.layout.search_widget, layer, false);
        layer.addView(clock);
        layer.addView(search);
        TextView date = clock.findViewById(R.id.digital_date);
        String today = new SimpleDateFormat(launcher.getString(R.string.digital_date_format), Locale.getDefault()).format(new Date());
        assertEquals(today, date.getText().toString());
        Calendar now = Calendar.getInstance();
        String monthAndDay = String.format(launcher.getString(R.string.month_and_day),
                launcher.getResources().getStringArray(R.array.months)[now.get(Calendar.MONTH)], now.get(Calendar.DAY_OF_MONTH));
        TextView day = search.findViewById(R.id.month_day);
        assertEquals(monthAndDay, day.getText().toString());

        date.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        assertEquals(today, date.getText().toString());

        date.performClick();
        Intent calendar = next();
        assertEquals("content://com.android.calendar/", calendar.getData().toString());
        assertEquals("time/epoch", calendar.getType());
    }

    @Test
    public void aFolderOpensOverTheWallpaperSliceWithItsAppsAndCloses() {
        ContentValues folder = new ContentValues();
        folder.put(Favorites._ID, 10);
        folder.put(Favorites.TITLE, "Tools");
        folder.put(Favorites.ITEM_TYPE, ItemInfo.ITEM_TYPE_FOLDER);
        folder.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        folder.put(Favorites.SCREEN, 0);
        folder.put(Favorites.CELLX, 1);
        folder.put(Favorites.CELLY, 1);
        app.getContentResolver().insert(Favorites.CONTENT_URI, folder);
        ContentValues inside = new ContentValues();
        inside.put(Favorites._ID, 11);
        inside.put(Favorites.TITLE, "Camera");
        inside.put(Favorites.INTENT, AppInfo.makeLaunchIntent(camera).toUri(0));
        inside.put(Favorites.CONTAINER, 10);
        app.getContentResolver().insert(Favorites.CONTENT_URI, inside);

        Launcher launcher = start();
        launcher.getWorkspace().getScreenWithId(0).getChildAt(1, 1).performClick();
        Folder open = (Folder) AbstractFloatingView.getTopOpenView(launcher);
        assertEquals("Tools", ((TextView) open.getHeader()).getText().toString());
        ViewGroup content = open.findViewById(R.id.folder_content);
        assertEquals(1, content.getChildCount());
        assertEquals(camera, ((ShortcutInfo) content.getChildAt(0).getTag()).intent.getComponent());
        FolderBgView background = null;
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            if (launcher.getDragLayer().getChildAt(i) instanceof FolderBgView) {
                background = (FolderBgView) launcher.getDragLayer().getChildAt(i);
            }
        }
        assertTrue(background.getBackground() instanceof BitmapDrawable);

        content.getChildAt(0).performClick();
        assertEquals(camera, next().getComponent());
        launcher.onBackPressed();
        idle();
        assertNull(AbstractFloatingView.getTopOpenView(launcher));
        assertNull(background.getParent());
    }

    @Test
    public void gesturesRunTheirStoredActionsAndTheChooserStoresANewOne() {
        LauncherPrefs.putString(app, "pref_gesture_swipe_up", "5");
        Launcher launcher = start();
        Workspace workspace = launcher.getWorkspace();
        long t = SystemClock.uptimeMillis();
        touch(workspace, t, t, MotionEvent.ACTION_DOWN, 240, 600);
        touch(workspace, t, t + 20, MotionEvent.ACTION_MOVE, 240, 400);
        touch(workspace, t, t + 40, MotionEvent.ACTION_UP, 240, 200);
        assertTrue(launcher.isAppsViewVisible());
        launcher.showWorkspace(false);

        Intent chooserIntent = new Intent(app, AppChooserActivity.class).putExtra("preference_key", "pref_gesture_desktop_double_tap");
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, chooserIntent).setup().get();
        AdapterView<?> apps = chooser.findViewById(R.id.apps_list);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            AppInfo info = (AppInfo) apps.getAdapter().getItem(i);
            if (info != null && camera.equals(info.componentName)) {
                apps.performItemClick(null, i, i);
            }
        }
        assertTrue(chooser.isFinishing());
        assertEquals(7, SettingData.getGestureDesktopDoubleTap(app));
        next();

        t = SystemClock.uptimeMillis() + 1000;
        touch(workspace, t, t, MotionEvent.ACTION_DOWN, 240, 400);
        touch(workspace, t, t + 50, MotionEvent.ACTION_UP, 240, 400);
        touch(workspace, t + 120, t + 120, MotionEvent.ACTION_DOWN, 240, 400);
        touch(workspace, t + 120, t + 170, MotionEvent.ACTION_UP, 240, 400);
        assertEquals(camera, next().getComponent());
    }

    private OptionsPopupView longPressDesktop(Launcher launcher) {
        long t = SystemClock.uptimeMillis();
        touch(launcher.getWorkspace(), t, t, MotionEvent.ACTION_DOWN, 240, 500);
        idle();
        touch(launcher.getWorkspace(), t, t + 1000, MotionEvent.ACTION_UP, 240, 500);
        return (OptionsPopupView) AbstractFloatingView.getTopOpenView(launcher);
    }

    @Test
    public void longPressOnTheEmptyDesktopOpensTheOptionsWhoseItemsStartTheirScreens() {
        Launcher launcher = start();
        longPressDesktop(launcher).findViewById(R.id.options_wallpapers).performClick();
        Intent wallpapers = next();
        assertEquals("com.welrovan.theme.store.KKStoreTabHostActivity", wallpapers.getComponent().getClassName());
        assertEquals("WALLPAPER", wallpapers.getStringExtra("EXTRA_TAB_STRING"));
        assertNull(AbstractFloatingView.getTopOpenView(launcher));
        longPressDesktop(launcher).findViewById(R.id.options_themes).performClick();
        assertEquals("THEME", next().getStringExtra("EXTRA_TAB_STRING"));
        longPressDesktop(launcher).findViewById(R.id.options_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theTutorialPlaysOnTheFirstStartAndClingFollowsTheTouch() {
        LauncherPrefs.putBoolean(app, "pref_first_start", true);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(WelcomeGuideActivity.class.getName(), next().getComponent().getClassName());
        TeachingView teaching = (TeachingView) launcher.mTeachView;
        // the long-press step has played (animations end at once here) and opened the overview
        assertEquals(View.GONE, teaching.findViewById(R.id.teaching_setting_view).getVisibility());
        assertEquals(Workspace.State.OVERVIEW, launcher.getWorkspace().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Workspace.State.NORMAL, launcher.getWorkspace().getState());
        assertEquals(View.VISIBLE, teaching.findViewById(R.id.teaching_gesture_slide_way_top).getVisibility());
        teaching.findViewById(R.id.teaching_exit).performClick();
        assertFalse(Launcher.isShowTeachingView);
        assertNull(teaching.getParent());
        // a second start plays nothing
        assertNull(start().mTeachView);

        Cling cling = new Cling(launcher, Robolectric.buildAttributeSet().addAttribute(R.attr.drawIdentifier, "hold_background").build());
        View child = new View(launcher);
        cling.addView(child, new FrameLayout.LayoutParams(100, 50));
        touch(cling, 0, 0, MotionEvent.ACTION_DOWN, 30, 400);
        cling.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cling.layout(0, 0, 480, 800);
        assertEquals(400 + Math.round(25 * launcher.getResources().getDisplayMetrics().density), child.getTop());
        assertEquals(50, child.getHeight());
    }

    @Test
    public void aReplayDuringTheFirstRunPlaysTheTutorialAgain() {
        // frames come with the clock, so that the steps keep their times
        ShadowChoreographer.setPaused(true);
        LauncherPrefs.putBoolean(app, "pref_first_start", true);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View teaching = launcher.mTeachView;
        // the first run's swipe hint shows, and ends the tutorial 2 s later
        while (teaching.findViewById(R.id.teaching_gesture_slide_way_top).getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1970));
        assertTrue(Launcher.isShowTeachingView);
        teaching.findViewById(R.id.teaching_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, teaching.findViewById(R.id.teaching_hand).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launcher.isShowTeachingView);
        assertNotNull(launcher.mTeachView);
    }

    @Test
    public void theGuidesSmallIconSizeShrinksTheDesktopIcons() {
        TestApps.addToDock(app, camera, 0);
        Launcher launcher = start();
        int before = dockIconSize(launcher);
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        for (int page = 0; page < 5; page++) {
            guide.findViewById(R.id.welcome_next).performClick();
        }
        guide.findViewById(R.id.rb_small).performClick();
        guide.findViewById(R.id.welcome_next).performClick();
        guide.findViewById(R.id.welcome_next).performClick();
        idle();
        assertTrue(dockIconSize(launcher) < before);
    }

    private static int dockIconSize(Launcher launcher) {
        return ((TextView) launcher.getHotseat().getLayout().getChildAt(0, 0)).getCompoundDrawables()[1].getBounds().width();
    }

    @Test
    public void theGuideReturnsToTheLauncherBuiltAgainWithItsChoices() {
        LauncherPrefs.putBoolean(app, "pref_first_start", true);
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, next()).setup().get();
        guide.findViewById(R.id.welcome_next).performClick();   // theme: as it is
        guide.findViewById(R.id.left_select).performClick();    // drawer: dark
        guide.findViewById(R.id.welcome_next).performClick();
        guide.findViewById(R.id.right_select).performClick();   // desktop: search bar in the dock
        for (int page = 2; page < 7; page++) {   // the rest as it is, then apply
            guide.findViewById(R.id.welcome_next).performClick();
        }
        home.newIntent(next());
        idle();
        Launcher launcher = home.get();
        assertEquals(0xE6212121, ((ColorDrawable) launcher.findViewById(R.id.apps_view).getBackground()).getColor());
        assertNotNull(launcher.getHotseat().findViewById(R.id.search_content));
    }

    @Test
    public void welcomeGuideChoicesAreStoredAndTheHomeScreenFollowsThem() {
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        guide.findViewById(R.id.right_select).performClick();   // theme: round icons
        guide.findViewById(R.id.welcome_next).performClick();
        guide.findViewById(R.id.left_select).performClick();    // drawer: dark
        guide.findViewById(R.id.welcome_next).performClick();
        guide.findViewById(R.id.welcome_next).performClick();   // desktop: as it is
        guide.findViewById(R.id.right_select).performClick();   // dock: no all-apps button
        guide.findViewById(R.id.welcome_next).performClick();
        guide.findViewById(R.id.welcome_next).performClick();   // drawer style: as it is
        guide.findViewById(R.id.rb_large).performClick();       // icon size: large
        guide.findViewById(R.id.welcome_next).performClick();
        guide.findViewById(R.id.welcome_next).performClick();   // apply
        assertTrue(guide.isFinishing());
        assertEquals(Launcher.class.getName(), next().getComponent().getClassName());
        assertEquals("com.oro.launcher.o.round", ThemeIconLoader.getThemePackageName(app));
        assertEquals("Dark", SettingData.getDrawerBgColorStyle(app));
        assertEquals(1.1f, ThemePrefs.getFloatCustomDefault(app, "ui_desktop_icon_scale", 1f), 0.001f);

        Launcher launcher = start();
        CellLayout dock = launcher.getHotseat().getLayout();
        for (int x = 0; x < dock.getCountX(); x++) {
            View v = dock.getChildAt(x, 0);
            assertTrue(v == null || ((ShortcutInfo) v.getTag()).itemType != ItemInfo.ITEM_TYPE_SHORTCUT);
        }
    }
}
