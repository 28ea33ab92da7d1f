package com.torrovex.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.ChoseAppsActivity;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.hide.SimpleHideAppsView;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;
import com.welrovan.select.activities.SelectAppsActivity;
import com.welrovan.select.view.RulerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private static final String[] LABELS = {"Alarm", "Books", "Camera", "Dice", "Email", "Files", "Games",
            "Health", "Ink", "Jazz", "Keep", "Lens", "Maps", "Notes", "Opera", "Photos", "Quiz", "Radio",
            "Shop", "Tasks", "Uber", "Video", "Wallet", "Xbox", "Yoga", "Zoom"};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBoolean(app, "pref_first_start", false); // no tutorial
        for (String label : LABELS) {
            ComponentName cn = component(label);
            ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
    }

    private static ComponentName component(String label) {
        String pkg = "com.example." + label.toLowerCase();
        return new ComponentName(pkg, pkg + ".Main");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Launcher startLauncher() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private static List<View> rows(ListView list) {
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View rowOf(ListView list, String label) {
        for (View row : rows(list)) {
            if (label.equals(String.valueOf(((AppInfo) row.getTag()).title))) {
                return row;
            }
        }
        return null;
    }

    /** Draws a pattern through the cells, numbered 1 to 9 row by row. */
    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (view.getWidth() * ((cells[i] - 1) % 3 * 2 + 1)) / 6f;
            float y = (view.getHeight() * ((cells[i] - 1) / 3 * 2 + 1)) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void hiddenAppsArePickedStoredShownAndGoneFromTheDrawer() {
        org.robolectric.android.controller.ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = home.get();
        HideAppsShowActivity.startActivity(launcher, 1001);
        Intent hideIntent = shadowOf(app).getNextStartedActivity();
        HideAppsShowActivity hide = Robolectric.buildActivity(HideAppsShowActivity.class, hideIntent).setup().get();
        assertEquals(View.VISIBLE, hide.findViewById(R.id.hide_no_app_tip_title).getVisibility());

        hide.findViewById(R.id.hide_app_edit_button).performClick();
        Intent pick = shadowOf(hide).getNextStartedActivityForResult().intent;
        assertEquals(SelectAppsActivity.class.getName(), pick.getComponent().getClassName());
        SelectAppsActivity picker = Robolectric.buildActivity(SelectAppsActivity.class, pick).setup().get();
        rowOf(picker.findViewById(R.id.select_list), "Games").performClick();
        picker.findViewById(R.id.select_done).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(hide).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("com.example.games;", LauncherPrefs.getStringCustomDefault(app, "pref_hide_apps", ""));
        settle();
        SimpleHideAppsView grid = hide.findViewById(R.id.hide_app_viewgroup);
        assertEquals(1, grid.mShowApps.size());
        View games = ((android.view.ViewGroup) grid.getPageAt(0)).getChildAt(0);
        games.performClick();
        assertEquals(component("Games"), shadowOf(app).getNextStartedActivity().getComponent());

        // back on the home screen the drawer has no Games
        home.pause().resume();
        for (View icon : allAppsIcons(launcher)) {
            assertNotEquals(component("Games"), ((AppInfo) icon.getTag()).componentName);
        }
    }

    private static List<View> allAppsIcons(Launcher launcher) {
        launcher.showAppsView(false, false);
        settle();
        List<View> icons = new ArrayList<>();
        com.torrovex.launcher.PagedView pages = (com.torrovex.launcher.PagedView) launcher.findViewById(R.id.apps_customize_pane_content);
        for (int p = 0; p < pages.getPageCount(); p++) {
            com.torrovex.launcher.CellLayout page = (com.torrovex.launcher.CellLayout) pages.getPageAt(p);
            for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
                icons.add(page.getShortcutsAndWidgets().getChildAt(i));
            }
        }
        assertTrue(icons.size() > 0);
        return icons;
    }

    @Test
    public void privateFolderAppsAreReturnedAsComponentsAndStored() {
        Launcher launcher = startLauncher();
        HideAppsShowActivity hide = Robolectric.buildActivity(HideAppsShowActivity.class,
                new Intent(launcher, HideAppsShowActivity.class).putExtra("extra_request_code", 1002)).setup().get();
        hide.findViewById(R.id.hide_app_edit_button).performClick();
        Intent pick = shadowOf(hide).getNextStartedActivityForResult().intent;
        assertEquals(ChoseAppsActivity.class.getName(), pick.getComponent().getClassName());
        ChoseAppsActivity picker = Robolectric.buildActivity(ChoseAppsActivity.class, pick).setup().get();
        rowOf(picker.findViewById(R.id.appList), "Wallet").performClick();
        rowOf(picker.findViewById(R.id.appList), "Notes").performClick();
        picker.findViewById(R.id.done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        String expected = component("Wallet").flattenToString() + ";" + component("Notes").flattenToString() + ";";
        assertEquals(expected, result.getStringExtra("intent_key_apps"));
        shadowOf(hide).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(expected, LauncherPrefs.getStringCustomDefault(app, "pref_common_enable_private_folder_apps", ""));
        settle();
        assertEquals(2, ((SimpleHideAppsView) hide.findViewById(R.id.hide_app_viewgroup)).mShowApps.size());
    }

    @Test
    public void aNewPatternIsDrawnTwiceAndAMismatchIsRefused() {
        ChooseLockPattern choose = Robolectric.buildActivity(ChooseLockPattern.class,
                new Intent(app, ChooseLockPattern.class).putExtra("extra_requestcode_tag", 1101)).setup().get();
        LockPatternView view = choose.findViewById(R.id.unlockPattern);
        draw(view, 1, 2, 3, 6);
        draw(view, 1, 4, 7, 8);
        assertEquals(LockPatternView.DisplayMode.Wrong, view.getDisplayMode());
        assertFalse(choose.isFinishing());
        assertEquals("", LauncherPrefs.getStringCustomDefault(app, "pref_common_change_unlock_pattern", ""));
        // 1 to 3 passes over 2, which joins the pattern
        draw(view, 1, 3, 6);
        assertTrue(choose.isFinishing());
        assertEquals("1236", LauncherPrefs.getStringCustomDefault(app, "pref_common_change_unlock_pattern", ""));
    }

    @Test
    public void theRightPatternOpensTheHiddenAppsAndAWrongOneStays() {
        LauncherPrefs.putString(app, "pref_common_change_unlock_pattern", "1236");
        Launcher launcher = startLauncher();
        UnlockPatternActivity.startUnlockActivity(launcher, 1101, null, null);
        Intent unlockIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        UnlockPatternActivity unlock = Robolectric.buildActivity(UnlockPatternActivity.class, unlockIntent).setup().get();
        LockPatternView view = unlock.findViewById(R.id.unlockPattern);
        draw(view, 1, 2, 3, 5);
        assertEquals(LockPatternView.DisplayMode.Wrong, view.getDisplayMode());
        assertFalse(unlock.isFinishing());
        draw(view, 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        shadowOf(launcher).receiveResult(unlockIntent, Activity.RESULT_OK, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HideAppsShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("extra_request_code", 0));
    }

    @Test
    public void appLockStoresItsAppsAndTimeAndGuardsTheLockedApp() {
        Launcher launcher = startLauncher();
        org.robolectric.android.controller.ActivityController<AppLockActivity> controller =
                Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivity lock = controller.get();
        // the first visit preselects camera, photo, email ... apps
        controller.pause().stop();
        String selected = LauncherPrefs.getStringCustomDefault(app, "pref_app_lock_selected_apps", "");
        assertTrue(selected.contains(component("Camera").flattenToString() + ";"));
        assertTrue(selected.contains(component("Photos").flattenToString() + ";"));
        assertTrue(selected.contains(component("Email").flattenToString() + ";"));
        assertFalse(selected.contains(component("Maps").flattenToString()));

        controller.start().resume();
        lock.findViewById(R.id.app_lock_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu1).performClick();
        PopupWindow times = shadowOf(app).getLatestPopupWindow();
        times.getContentView().findViewById(R.id.menu2).performClick();
        assertEquals("pref_app_lock_time_exit_app", LauncherPrefs.getStringCustomDefault(app, "pref_app_lock_time", ""));

        // with a pattern set, starting the locked camera asks for it first
        LauncherPrefs.putString(app, "pref_app_lock_unlock_pattern", "14789");
        View camera = new View(launcher);
        AppInfo info = new AppInfo();
        info.intent = AppInfo.makeLaunchIntent(component("Camera"));
        camera.setTag(info);
        launcher.startAppShortcutOrInfoActivity(camera);
        Intent unlockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockPatternActivity.class.getName(), unlockIntent.getComponent().getClassName());
        UnlockPatternActivity unlock = Robolectric.buildActivity(UnlockPatternActivity.class, unlockIntent).setup().get();
        draw(unlock.findViewById(R.id.unlockPattern), 1, 4, 7, 8, 9);
        assertEquals(component("Camera"), shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void touchingALetterScrollsThePickerToItsSection() {
        startLauncher();
        SelectAppsActivity picker = Robolectric.buildActivity(SelectAppsActivity.class,
                new Intent(app, SelectAppsActivity.class).putExtra("extra_title", "Pick")).setup().get();
        ListView list = picker.findViewById(R.id.select_list);
        RulerView ruler = picker.findViewById(R.id.select_ruler);
        settle();
        assertEquals(0, list.getFirstVisiblePosition());
        // the ruler holds the letters the apps start with: A to Z, after "Oreo Launcher" joins O
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        float slot = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom()) / (float) letters.length();
        long t = SystemClock.uptimeMillis();
        float y = ruler.getPaddingTop() + (letters.indexOf('S') + 0.5f) * slot;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        settle();
        assertEquals("Shop", String.valueOf(((AppInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).title));
    }
}
