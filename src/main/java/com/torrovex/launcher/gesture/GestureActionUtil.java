/*
 * Runs the action that the user picked for a launcher gesture. The first switch turns the gesture
 * id into a stored action number and records, in two static fields, the preference key for a
 * chosen app and the saved shortcut URI. The second switch uses that number to show hidden apps,
 * open system panels or settings, move the workspace, launch an app or shortcut, or start search
 * or voice. Actions 7 and 8 read those static fields, so the first switch must run before the
 * second within the same call.
 */
package com.torrovex.launcher.gesture;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.AppUtil;

public class GestureActionUtil {

    /**
     * Preference key for the app chosen for the current gesture. Action 7 uses it to look up a
     * package and class pair.
     */
    private static String switchLauncherAppStr;
    /**
     * Intent URI saved for the current gesture. Action 8 parses and starts it.
     */
    private static String shortcutUri;

    /**
     * The state bundle is not read. For a gesture id the first switch does not list, action stays
     * 0 and the second switch does nothing.
     */
    public static void startGestureAction(int gestureId, final Launcher launcher, Bundle state) {
        int action = 0;
        String gestureType;
        switch (gestureId) {
            case 3:
                action = SettingData.getGestureSwipeUp(launcher);
                switchLauncherAppStr = "pref_gesture_swipe_up_string";
                gestureType = "pref_gesture_swipe_up";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 4:
                action = SettingData.getGestureSwipeDown(launcher);
                switchLauncherAppStr = "pref_gesture_swipe_down_string";
                gestureType = "pref_gesture_swipe_down";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 5:
                action = SettingData.getGesturePinchIn(launcher);
                switchLauncherAppStr = "pref_gesture_pinch_in_string";
                gestureType = "pref_gesture_pinch_in";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 6:
                action = SettingData.getGesturePinchOut(launcher);
                switchLauncherAppStr = "pref_gesture_pinch_out_string";
                gestureType = "pref_gesture_pinch_out";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 7:
                action = SettingData.getGestureDesktopDoubleTap(launcher);
                switchLauncherAppStr = "pref_gesture_desktop_double_tap_string";
                gestureType = "pref_gesture_desktop_double_tap";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            // Gesture 9 only clears the shortcut URI. Its action stays 0, so no action runs for
            // it.
            case 9:
                shortcutUri = null;
                break;
            case 10:
                action = SettingData.getGestureTwoFingersUp(launcher);
                switchLauncherAppStr = "pref_gesture_two_fingers_up_string";
                gestureType = "pref_gesture_two_fingers_up";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 11:
                action = SettingData.getGestureTwoFingersDown(launcher);
                switchLauncherAppStr = "pref_gesture_two_fingers_down_string";
                gestureType = "pref_gesture_two_fingers_down";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 12:
                action = SettingData.getGestureTwoFingersRotateCCW(launcher);
                switchLauncherAppStr = "pref_gesture_two_fingers_rotate_ccw_string";
                gestureType = "pref_gesture_two_fingers_rotate_ccw";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            case 13:
                action = SettingData.getGestureTwoFingersRotateCW(launcher);
                switchLauncherAppStr = "pref_gesture_two_fingers_rotate_cw_string";
                gestureType = "pref_gesture_two_fingers_rotate_cw";
                shortcutUri = SettingData.getShortcutIntent(launcher, gestureType);
                break;
            default:
                break;
        }

         // Only action 6 uses the workspace. It is read once before the dispatch.
         Workspace mWorkspace = launcher.mWorkspace;
         switch (action) {
            /* Hidden apps, behind the unlock pattern if locked */
            case 1:
                // When hidden apps are locked, the unlock screen opens with request code 1101, and
                // only if a pattern is stored. With the lock on and no pattern, this gesture does
                // nothing.
                if (SettingData.getCommonLockHiddenApp(launcher)) {
                    if (!TextUtils.isEmpty(SettingData.getCommonChangeUnlockPattern(launcher))) {
                        UnlockPatternActivity.startUnlockActivity(launcher, 1101, null, null);
                    }
                } else {
                    // The drag layer is made invisible before the hidden-apps activity opens with
                    // request code 1001. The null check avoids a crash if the layer is missing.
                    if (null != launcher.getDragLayer()) {
                        launcher.getDragLayer().setVisibility(View.INVISIBLE);
                    }
                    HideAppsShowActivity.startActivity(launcher, 1001);
                }
                break;
            /* Expand the notification panel */
            case 2:
                // StatusBarManager is not public API, so its methods are called by reflection.
                // expandNotificationsPanel is tried first. If it throws, the older expand method
                // is tried, and a second failure is only printed.
                Object statusBar = launcher.getSystemService("statusbar");
                try {
                    Class.forName("android.app.StatusBarManager").getDeclaredMethod("expandNotificationsPanel")
                            .invoke(statusBar);
                } catch (Exception e) {
                    try {
                        Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                        if (null != statusBar) {
                            statusBarManager.getDeclaredMethod("expand").invoke(statusBar);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            /* System settings */
            case 3:
                try {
                    String action_class = "com.android.settings.Settings";
                    // Build.BRAND is compared exactly, case included. Only these brand strings
                    // pick a vendor settings class; every other brand uses the stock class.
                    if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                        action_class = "com.android.settings.MiuiSettings";
                    } else if (TextUtils.equals(Build.BRAND, "Huawei") || TextUtils.equals(Build.BRAND, "HONOR")) {
                        action_class = "com.android.settings.HWSettings";
                    }
                    launcher.startActivity(AppUtil.getIntent("com.android.settings", action_class));
                } catch (Exception e) {
                    // If starting the brand-specific class throws, the generic settings action is
                    // tried. A failure there is ignored.
                    final Intent settings = new Intent(Settings.ACTION_SETTINGS);
                    settings.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        launcher.startActivity(settings);
                    } catch (Exception e1) { }
                }
                break;
            /* Launcher settings */
            case 4:
                launcher.startActivity(new Intent(launcher, SettingsActivity.class));
                break;
            /* Show apps */
            case 5:
                launcher.showAppsView(true, false);
                break;
            case 6:
                mWorkspace.moveToDefaultScreen(true);
                break;
            /* Chosen app, skipped when it is hidden */
            case 7:
                try {
                    // Hidden packages are stored as one semicolon-separated string. For example,
                    // "a.b;c.d" becomes two entries, each compared to the chosen package.
                    String[] pkgPrivateList = SettingData.getHideAppsPkg(launcher).split(";");
                    // The stored value is "package;class", so index 0 is the package and index 1
                    // is the activity. If the value is null, or has no class part, indexing
                    // throws. The catch below swallows that and nothing is launched.
                    String[] switchPkgClass = initStringData(SettingData.getGestureAppsPkg(launcher, switchLauncherAppStr));
                    boolean isHide = false;
                    for (int i = 0; i < pkgPrivateList.length; i++) {
                        if (TextUtils.equals(pkgPrivateList[i], switchPkgClass[0])) {
                            isHide = true;
                            break;
                        }
                    }
                    if (!isHide) {
                        // An explicit component with ACTION_MAIN opens the app's chosen activity.
                        // NEW_TASK is set so it runs in its own task.
                        ComponentName componentName = new ComponentName(switchPkgClass[0], switchPkgClass[1]);
                        Intent localIntent = new Intent();
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setComponent(componentName);
                        localIntent.setAction(Intent.ACTION_MAIN);
                        launcher.startActivity(localIntent);
                    }
                } catch (Exception e) {}
                break;
            /* Chosen shortcut */
            case 8:
                try {
                    // Flags of 0 parse the string as a plain intent URI. Anything that fails to
                    // parse or start is printed and skipped.
                    launcher.startActivity(Intent.parseUri(shortcutUri, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                launcher.showOverviewMode(true);
                break;
            /* Recent apps */
            case 10:
                // The recents screen is opened as an explicit SystemUI component with the toggle
                // action. It is kept out of the recents list, and any failure is silently ignored.
                Intent intent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ComponentName recentsName = new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity");
                intent.setComponent(recentsName);
                try {
                    launcher.startActivity(intent);
                }catch (Exception e){}
                break;
            case 11:
                // The arguments mean no initial query, no preselected text and no extra search
                // data. The last argument asks for global search.
                launcher.startSearch(null, false, null, true);
                break;
            case 12:
                launcher.startVoice();
                break;
            case 13:
                // The section key is passed exactly as written, so it must match the key that
                // SettingsActivity expects.
                SettingsActivity.startLauncherSetting(launcher, "gueture");
                break;
            default:
                break;
        }
    }
	
    /**
     * Splits a semicolon-joined pair and returns null for null input. For example,
     * "com.x;com.x.Main" becomes ["com.x", "com.x.Main"]. Trailing empty parts are dropped by
     * String.split.
     */
    public static String[] initStringData(String pkgInfo) {
        if (pkgInfo == null) return null;
        return pkgInfo.split(";");
    }

}
