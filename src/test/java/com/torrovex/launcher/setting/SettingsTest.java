package com.torrovex.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.alrodex.preferences.SummaryListPreference;
import com.example.feedback_client.MainActivity;
import com.tencent.mmkv.MMKV;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.ad.billing.PrimeHelper;
import com.torrovex.launcher.ChoseAppsActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.gesture.AppChooserActivity;
import com.torrovex.launcher.gesture.GestureActionUtil;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.torrovex.launcher.view.RatingBar;
import com.welrovan.oreo.R;

import app.system.ThemePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /** Opens the settings as the launcher's gesture action 4 does, at the section given. */
    private SettingsActivity openSettings(String section) {
        Intent intent = section == null ? new Intent(launcher, SettingsActivity.class)
                : new Intent(launcher, SettingsActivity.class).putExtra("extra_section", section);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragment page(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("deprecation")
    private static void click(PreferenceFragment page, String key) {
        PreferenceScreen screen = page.getPreferenceScreen();
        Preference preference = page.findPreference(key);
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                // the row is shown before it is tapped
                screen.getRootAdapter().getView(i, null, (ViewGroup) page.getView().findViewById(android.R.id.list));
                screen.onItemClick(null, null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens a page of the settings home as its row does. */
    private PreferenceFragment openPage(String key) {
        SettingsActivity settings = openSettings(null);
        click(page(settings), key);
        idle();
        return page(settings);
    }

    @Test
    public void settingsHomeRowsAndTheRatingDialog() {
        // the swipe-up gesture set to action 4 opens the settings
        LauncherPrefs.putString(app, "pref_gesture_swipe_up", "4");
        GestureActionUtil.startGestureAction(3, launcher, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        assertNotNull(page(settings).findPreference("pref_common_security_and_privacy"));
        // unpaid, the prime row stays
        assertNotNull(page(settings).findPreference("pref_prime"));

        click(page(settings), "pref_rate");
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar stars = rate.findViewById(R.id.rate_star);
        assertEquals(5f, stars.getStarStep(), 0f);
        rate.findViewById(R.id.rate_dialog_btn).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        stars.setStar(3f);
        rate.findViewById(R.id.rate_dialog_btn).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("feedback.intent.openactivity", feedback.getAction());
        assertEquals("1.0", feedback.getStringExtra("product_version"));
    }

    @Test
    public void drawerSettingsStoreTheStyleAndGridThatTheDrawerUses() {
        PreferenceFragment drawer = openPage("pref_drawer");
        SummaryListPreference style = (SummaryListPreference) drawer.findPreference("pref_drawer_bg_color_style");
        click(drawer, "pref_drawer_bg_color_style");
        Dialog dialog = ShadowDialog.getLatestDialog();
        style.onClick(dialog, 1);
        idle();
        assertEquals("Dark", LauncherPrefs.getStringCustomDefault(app, "pref_drawer_bg_color_style", ""));

        click(drawer, "ui_drawer_portrait_grid");
        androidx.appcompat.app.AlertDialog grid = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) grid.findViewById(R.id.picker1)).setValue(4);
        ((NumberPicker) grid.findViewById(R.id.picker2)).setValue(6);
        grid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, ThemePrefs.getDrawerGridRow(app));
        assertEquals(6, ThemePrefs.getDrawerGridColumn(app));

        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        home.showAppsView(false, false);
        idle();
        com.torrovex.launcher.PagedView pages = (com.torrovex.launcher.PagedView) home.findViewById(R.id.apps_customize_pane_content);
        com.torrovex.launcher.CellLayout first = (com.torrovex.launcher.CellLayout) pages.getPageAt(0);
        assertEquals(6, first.getCountX());
        assertEquals(4, first.getCountY());
    }

    @Test
    public void theDrawerBackgroundChosenInTheSettingsReachesTheRunningLauncher() {
        PreferenceFragment drawer = openPage("pref_drawer");
        click(drawer, "pref_drawer_bg_color_style");
        ((SummaryListPreference) drawer.findPreference("pref_drawer_bg_color_style")).onClick(ShadowDialog.getLatestDialog(), 1);
        idle();
        assertEquals(0xE6212121, ((ColorDrawable) launcher.findViewById(R.id.apps_view).getBackground()).getColor());
    }

    @Test
    public void eachGestureRowOpensTheChooserForItsKey() {
        PrimeHelper.setPrimeStatus(true);
        LauncherPrefs.putString(app, "pref_gesture_pinch_in", "5");
        PreferenceFragment gestures = page(openSettings("gueture"));
        String[] actions = app.getResources().getStringArray(R.array.pref_gesture_action_entries);
        assertEquals(actions[5], gestures.findPreference("pref_gesture_pinch_in").getSummary());
        String[] keys = {"swipe_up", "swipe_down", "pinch_in", "pinch_out", "desktop_double_tap",
                "two_fingers_up", "two_fingers_down", "two_fingers_rotate_ccw", "two_fingers_rotate_cw"};
        for (String key : keys) {
            click(gestures, "pref_gesture_" + key);
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(AppChooserActivity.class.getName(), chooser.getComponent().getClassName());
            assertEquals("pref_gesture_" + key, chooser.getStringExtra("preference_key"));
        }
    }

    @Test
    public void unpaidGestureRowsOpenThePrimePage() {
        PreferenceFragment gestures = page(openSettings("gueture"));
        click(gestures, "pref_gesture_pinch_out");
        assertEquals("com.torrovex.ad.billing.PrimeActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(gestures, "pref_gesture_swipe_up");
        assertEquals(AppChooserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeSettingsFollowRotationMapTheShapeAndStoreColours() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        PreferenceFragment theme = openPage("pref_theme");
        Preference rotation = theme.findPreference("pref_allowRotation");
        assertFalse(rotation.isEnabled());
        assertEquals(app.getString(R.string.allow_rotation_blocked_desc), rotation.getSummary());

        SummaryListPreference shape = (SummaryListPreference) theme.findPreference("pref_override_icon_shape");
        assertTrue(shape.getOnPreferenceChangeListener().onPreferenceChange(shape, "Circle"));
        assertEquals("com.oro.launcher.o.round", android.preference.PreferenceManager
                .getDefaultSharedPreferences(app).getString("pref_theme_package_name", ""));

        click(theme, "pref_icon_base_color");
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) content.getChildAt(0)).getChildAt(4).performClick();
        assertEquals(0xFFE53935, MMKV.defaultMMKV().getInt("pref_icon_base_color", 0));
    }

    @Test
    public void securityPageIsBehindThePatternAndStoresItsAppLists() {
        SettingsActivity settings = openSettings(null);
        // no pattern yet: the row offers to make one, and a pattern made opens the page
        click(page(settings), "pref_common_security_and_privacy");
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ChooseLockPattern.class.getName(), choose.getComponent().getClassName());
        shadowOf(settings).receiveResult(choose, Activity.RESULT_OK, null);
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // with a pattern the row asks for it first
        LauncherPrefs.putString(app, "pref_common_change_unlock_pattern", "1236");
        click(page(settings), "pref_common_security_and_privacy");
        Intent unlock = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(UnlockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        shadowOf(settings).receiveResult(unlock, Activity.RESULT_OK, null);
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        CommonSecurityAndPrivacyPrefActivity security = Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup().get();
        click(page(security), "pref_common_select_application");
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(68, forResult.requestCode);
        Intent pick = forResult.intent;
        String apps = new ComponentName("com.example", "com.example.Main").flattenToString() + ";";
        shadowOf(security).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_key_apps", apps));
        assertEquals(apps, LauncherPrefs.getStringCustomDefault(app, "pref_common_select_application", ""));
    }

    @Test
    public void preferenceWidgetsShowAndStoreTheirValues() {
        PrimeHelper.setPrimeStatus(true);
        PreferenceFragment theme = openPage("pref_theme");
        SummaryListPreference shape = (SummaryListPreference) theme.findPreference("pref_override_icon_shape");
        assertEquals("Use system default", shape.getSummary().toString());
        click(theme, "pref_override_icon_shape");
        shape.onClick(ShadowDialog.getLatestDialog(), 2);
        idle();
        assertEquals("Circle", shape.getSummary().toString());
        assertEquals("Circle", MMKV.defaultMMKV().getString("pref_override_icon_shape", ""));

        click(theme, "pref_darker_overlay_opacity");
        SeekBar seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.darker_overlay_opacity_seekbar);
        seekBar.setProgress(40);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(40, MMKV.defaultMMKV().getInt("pref_darker_overlay_opacity", 0));

        CheckBoxPreference colorMode = (CheckBoxPreference) theme.findPreference("pref_enable_color_mode");
        assertFalse(colorMode.isChecked());
        click(theme, "pref_enable_color_mode");
        assertTrue(colorMode.isChecked());
        assertTrue(MMKV.defaultMMKV().getBoolean("pref_enable_color_mode", false));
    }

    @Test
    public void unpaidCheckBoxRowsOpenThePrimePageAndKeepTheirValue() {
        PreferenceFragment theme = openPage("pref_theme");
        click(theme, "pref_enable_color_mode");
        assertEquals(PrimeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((CheckBoxPreference) theme.findPreference("pref_enable_color_mode")).isChecked());
        assertFalse(MMKV.defaultMMKV().getBoolean("pref_enable_color_mode", false));

        PreferenceFragment drawer = openPage("pref_drawer");
        CheckBoxPreference recent = (CheckBoxPreference) drawer.findPreference("pref_enable_recent_apps_section");
        boolean before = recent.isChecked();
        click(drawer, "pref_enable_recent_apps_section");
        assertEquals(PrimeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, recent.isChecked());
        // bought: the row toggles
        PrimeHelper.setPrimeStatus(true);
        click(drawer, "pref_enable_recent_apps_section");
        assertEquals(!before, recent.isChecked());
    }

    @Test
    public void cancelInTheGuestModePickerKeepsTheStoredList() {
        String apps = new ComponentName("com.example", "com.example.Main").flattenToString() + ";";
        LauncherPrefs.putString(app, "pref_common_set_hidden_apps_for_guest_mode", apps);
        CommonSecurityAndPrivacyPrefActivity security = Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class).setup().get();
        click(page(security), "pref_common_set_hidden_apps_for_guest_mode");
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(security).getNextStartedActivityForResult();
        ChoseAppsActivity picker = Robolectric.buildActivity(ChoseAppsActivity.class, forResult.intent).setup().get();
        picker.findViewById(R.id.cancel).performClick();
        shadowOf(security).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertFalse(security.isFinishing());
        assertEquals(apps, LauncherPrefs.getStringCustomDefault(app, "pref_common_set_hidden_apps_for_guest_mode", ""));
    }
}
