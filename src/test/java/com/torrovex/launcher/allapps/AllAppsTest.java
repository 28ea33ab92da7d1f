package com.torrovex.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.ads.config.AdMobBean;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.SuggestAppInfo;
import com.torrovex.launcher.allapps.horizontal.AppsCustomizePagedView;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.fragment.DrawerPreFragment;
import com.welrovan.oreo.R;
import com.welrovan.select.view.RulerView;

import app.launcher.PinyinHelper;
import app.system.ThemePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllAppsTest {
    private static final String[] LABELS = {"Maps", "Alarm", "Camera", "Books", "微信", "Clock", "Zoo", "Notes"};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBoolean(app, "pref_first_start", false); // no tutorial
        for (String label : LABELS) {
            install("com.example." + Integer.toHexString(label.hashCode()), label);
        }
        install("com.example.hidden", "Hidden");
        LauncherPrefs.putString(app, "pref_hide_apps", "com.example.hidden;");
        // 3 columns by 2 rows: 6 apps a page
        ThemePrefs.setDrawerGridColumn(app, 3);
        ThemePrefs.setDrawerGridRow(app, 2);
    }

    private void install(String pkg, String label) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    private static void settle(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Starts the launcher and opens the drawer with the dock's all-apps button. */
    private Launcher openDrawer() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle(launcher.getDragLayer());
        View allAppsButton = null;
        CellLayout dock = launcher.getHotseat().getLayout();
        for (int x = 0; x < dock.getCountX(); x++) {
            View v = dock.getChildAt(x, 0);
            if (v != null && ((ShortcutInfo) v.getTag()).itemType == ShortcutInfo.ITEM_TYPE_SHORTCUT) {
                allAppsButton = v;
            }
        }
        allAppsButton.performClick();
        settle(launcher.getDragLayer());
        assertTrue(launcher.isAppsViewVisible());
        return launcher;
    }

    private static AppsCustomizePagedView pages(Launcher launcher) {
        return (AppsCustomizePagedView) launcher.findViewById(R.id.apps_customize_pane_content);
    }

    private static List<View> icons(Launcher launcher) {
        AppsCustomizePagedView pages = pages(launcher);
        List<View> icons = new ArrayList<>();
        for (int p = 0; p < pages.getPageCount(); p++) {
            CellLayout page = (CellLayout) pages.getPageAt(p);
            for (int y = 0; y < page.getCountY(); y++) {
                for (int x = 0; x < page.getCountX(); x++) {
                    if (page.getChildAt(x, y) != null) {
                        icons.add(page.getChildAt(x, y));
                    }
                }
            }
        }
        return icons;
    }

    private static View iconOf(Launcher launcher, String label) {
        for (View icon : icons(launcher)) {
            if (label.equals(String.valueOf(((AppInfo) icon.getTag()).title))) {
                return icon;
            }
        }
        return null;
    }

    @Test
    public void drawerShowsEveryAppOnceSortedAndPaged() {
        Launcher launcher = openDrawer();
        List<View> icons = icons(launcher);
        List<AppInfo> shown = new ArrayList<>();
        for (View icon : icons) {
            shown.add((AppInfo) icon.getTag());
        }
        // the eight apps and the launcher itself; the hidden app is left out
        assertEquals(LABELS.length + 1, shown.size());
        assertNull(iconOf(launcher, "Hidden"));
        List<AppInfo> sorted = new ArrayList<>(shown);
        sorted.sort(new AppInfoComparator(app).getAppNameComparator());
        assertEquals(sorted, shown);
        assertEquals(2, pages(launcher).getPageCount());
        assertEquals(3, ((CellLayout) pages(launcher).getPageAt(0)).getCountX());

        // back closes it again
        launcher.onBackPressed();
        assertFalse(launcher.isAppsViewVisible());
    }

    @Test
    public void tappingAnAppStartsItAndNotesTheTime() throws Exception {
        Launcher launcher = openDrawer();
        View camera = iconOf(launcher, "Camera");
        long before = System.currentTimeMillis();
        camera.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(((AppInfo) camera.getTag()).componentName, started.getComponent());
        Field screenOffTime = AdMobBean.class.getDeclaredField("screenOffTime");
        screenOffTime.setAccessible(true);
        assertTrue((long) screenOffTime.get(null) >= before);
    }

    @Test
    public void rulerLetterJumpsToItsPage() {
        Launcher launcher = openDrawer();
        AppsCustomizePagedView pages = pages(launcher);
        assertEquals(0, pages.getCurrentPage());
        // "微信" sorts by name after the Latin labels and its pinyin initial is W
        touchRuler(launcher, "W");
        View weixin = iconOf(launcher, "微信");
        assertEquals(((AppInfo) weixin.getTag()).cellLayoutIndex, pages.getCurrentPage());
        assertEquals(1, pages.getCurrentPage());
        assertEquals(BubbleTextView.dimmedColor, ((BubbleTextView) weixin).getCurrentTextColor());
    }

    private static void touchRuler(Launcher launcher, String letter) {
        RulerView ruler = launcher.getAppsView().getRulerView();
        String letters = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        float slot = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom()) / (float) letters.length();
        float y = ruler.getPaddingTop() + (letters.indexOf(letter) + 0.5f) * slot;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    private static void pickMenuItem(Launcher launcher, Application app, int position) {
        launcher.findViewById(R.id.all_apps_menu).performClick();
        ListView list = (ListView) shadowOf(app).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void menuChangesTheGridAndTogglesEditMode() {
        Launcher launcher = openDrawer();
        pickMenuItem(launcher, app, 1);
        assertEquals(4, ThemePrefs.getDrawerGridColumn(app));
        settle(launcher.getDragLayer());
        assertEquals(4, ((CellLayout) pages(launcher).getPageAt(0)).getCountX());
        assertEquals(LABELS.length + 1, icons(launcher).size());

        pickMenuItem(launcher, app, 0);
        assertTrue(launcher.getAppsView().isEditMode());
        launcher.onBackPressed();
        assertFalse(launcher.getAppsView().isEditMode());
        assertTrue(launcher.isAppsViewVisible());
    }

    private static void touch(Launcher launcher, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static int[] centre(Launcher launcher, View v) {
        int[] loc = {v.getWidth() / 2, v.getHeight() / 2};
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(v, loc);
        return loc;
    }

    /** In edit mode, drags the first app of the second page to the end; gives its title. */
    private static String dragToTheEnd(Launcher launcher) {
        launcher.getAppsView().setEditMode(true);
        AppsCustomizePagedView pages = pages(launcher);
        pages.setCurrentPage(1);
        settle(launcher.getDragLayer());
        CellLayout page = (CellLayout) pages.getPageAt(1);
        View first = page.getChildAt(0, 0);
        String moved = String.valueOf(((AppInfo) first.getTag()).title);
        int[] from = centre(launcher, first);
        // the empty cell after the last app of the last page
        int[] to = centre(launcher, page.getChildAt(2, 0));
        to[1] += page.getChildAt(2, 0).getHeight();
        touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        assertTrue(first.performLongClick());
        // the first move after the drag starts only takes the touch from the icon
        touch(launcher, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(launcher, MotionEvent.ACTION_MOVE, to[0], to[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(launcher, MotionEvent.ACTION_UP, to[0], to[1]);
        settle(launcher.getDragLayer());
        return moved;
    }

    @Test
    public void editModeDragReordersAndTheOrderStays() {
        Launcher launcher = openDrawer();
        String moved = dragToTheEnd(launcher);
        List<View> icons = icons(launcher);
        assertEquals(LABELS.length + 1, icons.size());
        assertEquals(moved, String.valueOf(((AppInfo) icons.get(icons.size() - 1).getTag()).title));

        Launcher again = openDrawer();
        icons = icons(again);
        assertEquals(moved, String.valueOf(((AppInfo) icons.get(icons.size() - 1).getTag()).title));
    }

    @Test
    public void appDraggedOutOfTheDrawerLandsOnTheDesktop() {
        Launcher launcher = openDrawer();
        View notes = iconOf(launcher, "Notes");
        ComponentName cn = ((AppInfo) notes.getTag()).componentName;
        int[] from = centre(launcher, notes);
        touch(launcher, MotionEvent.ACTION_DOWN, from[0], from[1]);
        assertTrue(notes.performLongClick());
        assertFalse(launcher.isAppsViewVisible());
        touch(launcher, MotionEvent.ACTION_MOVE, from[0] + 10, from[1] + 10);
        touch(launcher, MotionEvent.ACTION_MOVE, from[0] + 10, from[1] + 10);
        touch(launcher, MotionEvent.ACTION_UP, from[0] + 10, from[1] + 10);
        assertNotNull(findOnDesktop(launcher, cn));

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(findOnDesktop(again, cn));
    }

    private static View findOnDesktop(Launcher launcher, ComponentName cn) {
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            View v = page.getShortcutsAndWidgets().getChildAt(i);
            ShortcutInfo info = (ShortcutInfo) v.getTag();
            if (info.container == Favorites.CONTAINER_DESKTOP && cn.equals(info.intent.getComponent())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void newlyInstalledAppsLeadTheFirstPageWithABadge() {
        String pkg = "com.example." + Integer.toHexString("Zoo".hashCode());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).firstInstallTime = System.currentTimeMillis() - 1000;
        Launcher launcher = openDrawer();
        CellLayout first = (CellLayout) pages(launcher).getPageAt(0);
        AppInfo suggested = (AppInfo) first.getChildAt(0, 0).getTag();
        assertTrue(suggested instanceof SuggestAppInfo);
        assertEquals(SuggestAppInfo.TYPE_NEW_INSTALLED, ((SuggestAppInfo) suggested).infoType);
        assertEquals("Zoo", String.valueOf(suggested.title));
        // the rest of the suggestion row is empty slots; the apps start on the next row
        assertNull(((AppInfo) first.getChildAt(1, 0).getTag()).componentName);
        assertEquals("Alarm", String.valueOf(((AppInfo) first.getChildAt(0, 1).getTag()).title));

        // the badge is drawn over the icon's top right corner
        View icon = first.getChildAt(0, 0);
        Bitmap b = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(b));
        int iconSize = launcher.getDeviceProfile().allAppsIconSizePx;
        int badge = b.getPixel((icon.getWidth() + iconSize) / 2, icon.getPaddingTop());
        assertEquals(0xFF43A047, badge);
    }

    @Test
    public void theArrangedOrderHoldsForTheColumnsItemAndTheRuler() {
        Launcher launcher = openDrawer();
        String moved = dragToTheEnd(launcher);
        pickMenuItem(launcher, app, 1);
        settle(launcher.getDragLayer());
        List<View> icons = icons(launcher);
        View last = icons.get(icons.size() - 1);
        assertEquals(moved, String.valueOf(((AppInfo) last.getTag()).title));
        touchRuler(launcher, PinyinHelper.getInstance().initialOf(moved).toUpperCase());
        assertEquals(BubbleTextView.dimmedColor, ((BubbleTextView) last).getCurrentTextColor());
    }

    @Test
    public void appsInstalledOrRemovedWhileTheLauncherRunsReachTheDrawer() {
        Launcher launcher = openDrawer();
        install("com.example.fresh", "Fresh");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.fresh").firstInstallTime = System.currentTimeMillis() - 1000;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        settle(launcher.getDragLayer());
        AppInfo first = (AppInfo) ((CellLayout) pages(launcher).getPageAt(0)).getChildAt(0, 0).getTag();
        assertEquals(SuggestAppInfo.TYPE_NEW_INSTALLED, ((SuggestAppInfo) first).infoType);
        assertEquals("Fresh", String.valueOf(first.title));

        ComponentName notes = ((AppInfo) iconOf(launcher, "Notes").getTag()).componentName;
        shadowOf(app.getPackageManager()).removeActivity(notes);
        shadowOf(app.getPackageManager()).removePackage(notes.getPackageName());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + notes.getPackageName())));
        settle(launcher.getDragLayer());
        assertNull(iconOf(launcher, "Notes"));
    }

    @Test
    public void drawerGridChangedInTheSettingsRebuildsTheRunningDrawer() {
        Launcher launcher = openDrawer();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DrawerPreFragment drawer = new DrawerPreFragment();
        settings.getFragmentManager().beginTransaction().replace(R.id.fragment_container, drawer).commitNow();
        Preference grid = drawer.findPreference("ui_drawer_portrait_grid");
        grid.getOnPreferenceClickListener().onPreferenceClick(grid);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settings.finish();
        settle(launcher.getDragLayer());
        CellLayout first = (CellLayout) pages(launcher).getPageAt(0);
        assertEquals(3, first.getCountX());
        assertEquals(3, first.getCountY());
    }
}
