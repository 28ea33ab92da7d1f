package com.torrovex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.dynamicui.ExtractedColors;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    private Application app;
    private final ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
    private final ComponentName phone = new ComponentName("com.example.phone", "com.example.phone.Dialer");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (ComponentName cn : new ComponentName[]{camera, phone}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
    }

    private void addFavorite(long id, ComponentName cn, int container, int screen, int x, int y) {
        ContentValues values = new ContentValues();
        values.put(Favorites._ID, id);
        values.put(Favorites.TITLE, cn.getPackageName());
        values.put(Favorites.INTENT, AppInfo.makeLaunchIntent(cn).toUri(0));
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.SCREEN, screen);
        values.put(Favorites.CELLX, x);
        values.put(Favorites.CELLY, y);
        app.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }

    private Launcher start() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @Test
    public void homeScreenShowsTheFavoritesAndTheAllAppsButton() {
        // first start: an empty table gives a dock with just the all-apps button, which is stored
        Launcher first = start();
        CellLayout dock = first.getHotseat().getLayout();
        int rank = LauncherAppState.getIDP(app).getAllAppsButtonRank();
        assertEquals(1, dock.getShortcutsAndWidgets().getChildCount());
        BubbleTextView allApps = (BubbleTextView) dock.getChildAt(rank, 0);
        assertEquals(app.getString(com.welrovan.oreo.R.string.all_apps_button_label), ((ShortcutInfo) allApps.getTag()).title);
        String allAppsKey = AppUtil.getAllAppsIntentURI(app.getPackageName(), "launcher_all_apps");
        try (Cursor c = app.getContentResolver().query(Favorites.CONTENT_URI, null, "intent = ?", new String[]{allAppsKey}, null)) {
            assertEquals(1, c.getCount());
        }

        addFavorite(10, camera, Favorites.CONTAINER_DESKTOP, 1, 2, 3);
        addFavorite(11, phone, Favorites.CONTAINER_HOTSEAT, 0, 0, 0);
        Launcher launcher = start();
        Workspace workspace = launcher.getWorkspace();
        assertEquals(2, workspace.getPageCount());
        View cameraIcon = workspace.getScreenWithId(1).getChildAt(2, 3);
        assertEquals("com.example.camera", ((BubbleTextView) cameraIcon).getText().toString());
        dock = launcher.getHotseat().getLayout();
        assertEquals(phone, ((ShortcutInfo) dock.getChildAt(0, 0).getTag()).intent.getComponent());
        assertEquals(dock, dock.getChildAt(0, 0).getParent().getParent());
        assertTrue(dock.getChildAt(rank, 0) instanceof BubbleTextView);
        assertNull(dock.getChildAt(1, 0));
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        addFavorite(11, phone, Favorites.CONTAINER_HOTSEAT, 0, 0, 0);
        addFavorite(12, camera, Favorites.CONTAINER_DESKTOP, 0, 0, 0);
        Launcher launcher = start();
        launcher.getWorkspace().getScreenWithId(0).getChildAt(0, 0).performClick();
        assertEquals(camera, shadowOf(app).getNextStartedActivity().getComponent());
        launcher.getHotseat().getLayout().getChildAt(0, 0).performClick();
        assertEquals(phone, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private static void swipe(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Lets the page animation run out over a second of frames. */
    private static void settle(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.draw(canvas);
    }

    @Test
    public void flingingMovesToTheNextPageAndTheIndicatorFollows() {
        addFavorite(12, camera, Favorites.CONTAINER_DESKTOP, 2, 0, 0);
        Launcher launcher = start();
        Workspace workspace = launcher.getWorkspace();
        assertEquals(3, workspace.getPageCount());
        int width = workspace.getWidth();
        swipe(workspace, width * 0.8f, width * 0.5f);
        settle(launcher.getDragLayer());
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(1, workspace.getPageIndicator().getActiveMarker());
        swipe(workspace, width * 0.8f, width * 0.5f);
        settle(launcher.getDragLayer());
        assertEquals(2, workspace.getCurrentPage());
        // a fling past the last page stays there
        swipe(workspace, width * 0.8f, width * 0.5f);
        settle(launcher.getDragLayer());
        assertEquals(2, workspace.getCurrentPage());

        workspace.moveToDefaultScreen(true);
        settle(launcher.getDragLayer());
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(0, workspace.getPageIndicator().getActiveMarker());

        // a slow drag past half the page goes on, though the finger eases back before it lifts
        long down = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int i = 1; i <= 30; i++) {
            float x = i <= 14 ? width * (0.9f - 0.04f * i) : width * 0.34f + i - 14;
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 620, MotionEvent.ACTION_UP, width * 0.34f + 16, y, 0));
        settle(launcher.getDragLayer());
        assertEquals(1, workspace.getCurrentPage());
    }

    @Test
    public void dockFollowsItsBackgroundSettings() {
        LauncherPrefs.putInt(app, "ui_dock_background_color", 0xFF00AA00);
        LauncherPrefs.putInt(app, "ui_dock_background_alpha", 0);
        LauncherPrefs.putInt(app, "ui_dock_background_shape", 0);
        Hotseat hotseat = start().getHotseat();
        Bitmap shot = Bitmap.createBitmap(hotseat.getWidth(), hotseat.getHeight(), Bitmap.Config.ARGB_8888);
        hotseat.draw(new Canvas(shot));
        assertEquals(0xFF00AA00, shot.getPixel(2, 2));

        // half transparent, and off
        LauncherPrefs.putInt(app, "ui_dock_background_alpha", 50);
        hotseat.setDrawable();
        shot.eraseColor(0);
        hotseat.draw(new Canvas(shot));
        assertEquals(0x7F, shot.getPixel(2, 2) >>> 24);
        LauncherPrefs.putBoolean(app, "ui_dock_background_enable", false);
        hotseat.setDrawable();
        assertNull(hotseat.getBackground());

        ExtractedColors colors = new ExtractedColors();
        colors.setColor(ExtractedColors.HOTSEAT_INDEX, 0xFF112233);
        hotseat.updateColor(colors, false);
        assertNull(hotseat.getBackground());
    }

    @Test
    public void hiddenPackagesAndPrivateFolderComponentsAreFilteredOut() {
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        ComponentName phoneCalls = new ComponentName("com.example.phone", "com.example.phone.Calls");
        for (ComponentName cn : new ComponentName[]{clock, phoneCalls}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
        // a hidden package hides all its activities, a private-folder entry only its own
        LauncherPrefs.putString(app, "pref_hide_apps", "com.example.camera;");
        LauncherPrefs.putString(app, "pref_common_enable_private_folder_apps", phone.flattenToString() + ";");
        LauncherModel model = LauncherAppState.getInstance(app).getModel();
        model.loadAllApps(app);
        ArrayList<AppInfo> apps = new ArrayList<>(model.mBgAllAppsList.data);
        Launcher.hideAndPfolderAppIfNeeds(app, apps);
        List<ComponentName> shown = new ArrayList<>();
        for (AppInfo info : apps) {
            if (!info.componentName.getPackageName().equals(app.getPackageName())) {
                shown.add(info.componentName);
            }
        }
        assertEquals(List.of(clock, phoneCalls), shown);
    }

    @Test
    public void aDragFromTheLeftEdgeOpensTheSlidingMenuAndBackClosesIt() {
        Launcher launcher = start();
        View content = launcher.getSlidingMenu().getContent();
        swipe(launcher.getSlidingMenu(), 5, launcher.getSlidingMenu().getWidth() * 0.7f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.getSlidingMenu().isMenuShowing());
        assertEquals(View.VISIBLE, launcher.findViewById(com.welrovan.oreo.R.id.menu_frame).getVisibility());
        assertTrue(content.getTranslationX() > 0);

        launcher.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(launcher.getSlidingMenu().isMenuShowing());
        assertEquals(0f, content.getTranslationX(), 0f);
    }
}
