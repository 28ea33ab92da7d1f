package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.torrovex.launcher.ChoseAppsActivity;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.oreo.R;

/**
 * The security and privacy page: hidden apps, the private folder, the app lock, the unlock
 * pattern, and the two app lists its host stores (requests 68 and 71).
 */
@SuppressWarnings("deprecation")
public class CommonSecurityAndPrivacyPreFragment extends SettingPreFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_security_and_privacy);
        onClick("pref_hide_apps", () -> HideAppsShowActivity.startActivity(getActivity(), 1001));
        onClick("pref_common_enable_private_folder_apps", () -> HideAppsShowActivity.startActivity(getActivity(), 1002));
        onClick("pref_common_change_unlock_pattern", () -> ChooseLockPattern.startChooseLockActivity(getActivity(), 1102));
        onClick("pref_app_lock", () -> {
            // the app lock's own screen is behind the app lock's pattern, once there is one
            if (TextUtils.isEmpty(SettingData.getAppLockUnlockPattern(getActivity()))) {
                startActivity(new android.content.Intent(getActivity(), AppLockActivity.class));
            } else {
                UnlockPatternActivity.startUnlockActivity(getActivity(), 1103,
                        Launcher.APP_LOCK_PACKAGE + "/" + AppLockActivity.class.getName(), null);
            }
        });
        onClick("pref_common_select_application", () -> pickApps("pref_common_select_application", 68));
        onClick("pref_common_set_hidden_apps_for_guest_mode", () -> pickApps("pref_common_set_hidden_apps_for_guest_mode", 71));
    }

    private void onClick(String key, Runnable action) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(p -> {
                action.run();
                return true;
            });
        }
    }

    private void pickApps(String key, int requestCode) {
        Activity activity = getActivity();
        ChoseAppsActivity.startActivityForComponentNameResult(activity,
                AppUtil.getComponentNameList(activity, LauncherPrefs.getStringCustomDefault(activity, key, "")),
                null, findPreference(key).getTitle().toString(), requestCode);
    }

    @Override
    public String getTitle() {
        return getString(R.string.pref_common_security_and_privacy_title);
    }
}
