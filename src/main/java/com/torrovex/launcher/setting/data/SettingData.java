package com.torrovex.launcher.setting.data;

import android.content.Context;

import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * The launcher settings as the launcher reads them, over LauncherPrefs.
 */
public class SettingData {
    /** Whether the dock shows its icons' labels. */
    public static boolean getShowDockAppLabel(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_dock_show_label", false);
    }

    /** Whether the dock leaves out the all-apps button. */
    public static boolean isNoAllAppButton(Context context) {
        return !LauncherPrefs.getBooleanCustomDefault(context, "pref_add_allapp", true);
    }

    /** The drawer's background style, "Light" (the default) or "Dark". */
    public static String getDrawerBgColorStyle(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_drawer_bg_color_style", "Light");
    }

    /** The hidden apps' packages, each followed by ";". */
    public static String getHideAppsPkg(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_hide_apps", "");
    }

    /** Whether hidden apps are hidden everywhere in the launcher, not only in the drawer. */
    public static boolean getPrefHideAppsIsSystemWide(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_hide_apps_system_wide", false);
    }

    /** Whether the hidden apps open only after the unlock pattern. */
    public static boolean getCommonLockHiddenApp(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_common_lock_hidden_app", false);
    }

    /** The common unlock pattern, "" when none is set. */
    public static String getCommonChangeUnlockPattern(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_common_change_unlock_pattern", "");
    }

    /** The app lock's pattern, "" when none is set. */
    public static String getAppLockUnlockPattern(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_unlock_pattern", "");
    }

    /** When a locked app asks again: "pref_app_lock_time_turns_off" (the default) or "pref_app_lock_time_exit_app". */
    public static String getAppLockTime(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_app_lock_time", "pref_app_lock_time_turns_off");
    }

    private static int getGestureAction(Context context, String key, String defValue) {
        try {
            return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, key, defValue));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The action codes of the desktop gestures (0 none, 2 notifications, 5 the drawer ...). */
    public static int getGestureSwipeUp(Context context) {
        return getGestureAction(context, "pref_gesture_swipe_up", "5");
    }

    public static int getGestureSwipeDown(Context context) {
        return getGestureAction(context, "pref_gesture_swipe_down", "2");
    }

    public static int getGesturePinchIn(Context context) {
        return getGestureAction(context, "pref_gesture_pinch_in", "0");
    }

    public static int getGesturePinchOut(Context context) {
        return getGestureAction(context, "pref_gesture_pinch_out", "0");
    }

    public static int getGestureDesktopDoubleTap(Context context) {
        return getGestureAction(context, "pref_gesture_desktop_double_tap", "0");
    }

    public static int getGestureTwoFingersUp(Context context) {
        return getGestureAction(context, "pref_gesture_two_fingers_up", "0");
    }

    public static int getGestureTwoFingersDown(Context context) {
        return getGestureAction(context, "pref_gesture_two_fingers_down", "0");
    }

    public static int getGestureTwoFingersRotateCCW(Context context) {
        return getGestureAction(context, "pref_gesture_two_fingers_rotate_ccw", "0");
    }

    public static int getGestureTwoFingersRotateCW(Context context) {
        return getGestureAction(context, "pref_gesture_two_fingers_rotate_cw", "0");
    }

    /** The app a gesture starts, as "pkg;class;title;" under its "_string" key. */
    public static String getGestureAppsPkg(Context context, String key) {
        return LauncherPrefs.getStringCustomDefault(context, key, "");
    }

    /** The shortcut a gesture starts, as an intent URI. */
    public static String getShortcutIntent(Context context, String key) {
        return LauncherPrefs.getStringCustomDefault(context, key + "_shortcut_intent", null);
    }

    /** The drawer background colour that "pref_drawer_bg_color_style" names. */
    public static int getDrawerBgColor(Context context) {
        switch (getDrawerBgColorStyle(context)) {
            case "Dark":
                return 0xE6212121;
            case "Light":
                return 0xF2FAFAFA;
            case "Transparent":
                return 0x00000000;
            default:
                return getDrawerCustomBgColor(context);
        }
    }

    /** The drawer background colour picked by hand. */
    public static int getDrawerCustomBgColor(Context context) {
        return LauncherPrefs.getIntCustomDefault(context, "pref_drawer_bg_color", 0xE6212121);
    }

    public static void setDrawerBgColorStyle(Context context, String style) {
        LauncherPrefs.putString(context, "pref_drawer_bg_color_style", style);
    }

    public static void setNoAllAppButton(Context context, boolean noAllAppButton) {
        LauncherPrefs.putBoolean(context, "pref_add_allapp", !noAllAppButton);
    }

    /** Whether the settings show the dock's all-apps button as on. */
    public static boolean getShowAllAppButtonSetting(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_show_allapp_setting", true);
    }

    public static void setShowAllAppButtonSetting(Context context, boolean show) {
        LauncherPrefs.putBoolean(context, "pref_show_allapp_setting", show);
    }
}
