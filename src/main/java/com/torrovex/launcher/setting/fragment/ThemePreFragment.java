/*
 * Builds the theme settings screen from its preference XML. It ties the rotation preference to the
 * system auto-rotate setting, refreshes the icon theme summary, maps icon shape choices to a theme
 * package followed by an apply-theme broadcast, and gates the color mode checkbox behind prime.
 * The rotation observer is registered in onCreate and unregistered in onDestroy, and it is created
 * only when the rotation preference is kept. isWaitForResume links the icon theme click to the
 * next onResume, which refreshes the summary once.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;

import app.theme.icon.ThemeIconLoader;

import com.welrovan.oreo.R;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.Utilities;
import com.alrodex.preferences.colorpicker.ColorPickerPreference;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.setting.pref.CustomPreference;
import com.alrodex.preferences.SummaryListPreference;

public class ThemePreFragment extends SettingPreFragment{
    private Preference pref_icon_packs;
    private ColorPickerPreference pref_icon_base_color;
    private CheckBoxPreference pref_enable_color_mode;
    private SystemDisplayRotationLockObserver mRotationLockObserver;
    /**
     * Set by the icon theme click and cleared by the next onResume.
     */
    boolean isWaitForResume = false;
    CustomPreference pref_icon_theme;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_theme);
        Activity activity = getActivity();
        ContentResolver r = getActivity().getContentResolver();
        Preference mRotationPref = findPreference("pref_allowRotation");
        // When the resource flag allows rotation, the rotation preference is removed, so no
        // observer is created or registered.
        if (getResources().getBoolean(R.bool.allow_rotation)) {
            // If the sensor-based rotation is global for the device, the Display
            // preference fragment should be no-op.
            getPreferenceScreen().removePreference(mRotationPref);
        } else {
            mRotationLockObserver =
                    new SystemDisplayRotationLockObserver(mRotationPref, r);
            // Register a content observer to listen for system setting changes while
            // this UI is active.
            r.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, mRotationLockObserver);
            // Initialize the UI once
            mRotationLockObserver.onChange(true);
            // Sets the default value from Utilities after the observer has set enabled state and
            // summary.
            mRotationPref.setDefaultValue(Utilities.getAllowRotationDefaultValue(getActivity()));
        }
        pref_icon_theme = (CustomPreference) findPreference("pref_icon_theme");

        if (pref_icon_theme != null){
            // Refreshes the summary with the current theme app name each time the preference
            // reports itself visible.
            pref_icon_theme.setOnPreferenceVisibleListener(new CustomPreference.OnPreferenceVisibleListener() {
                @Override
                public void onVisible(Preference preference) {
                    String iconpacks = ThemeIconLoader.getThemeAppName(mContext);
                    preference.setSummary(iconpacks);
                }
            });
            pref_icon_theme.setSummary(ThemeIconLoader.getThemeAppName(mContext));
            pref_icon_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Refresh the theme summary once the user returns
                    isWaitForResume = true;
                    return false;
                }

            });
        }

        pref_icon_packs = findPreference("pref_icon_packs");
        if (pref_icon_packs != null){
            pref_icon_packs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return false;
                }

            });
        }
        pref_icon_base_color = (ColorPickerPreference)findPreference("pref_icon_base_color");
        pref_enable_color_mode = (CheckBoxPreference)findPreference("pref_enable_color_mode");
        Preference desktop_preference = (ColorPickerPreference) findPreference("pref_desktop_main_color");
        Preference drawer_preferenc = (ColorPickerPreference) findPreference("pref_drawer_main_color");
        Preference pref_icon_background_color = (ColorPickerPreference) findPreference("pref_drawer_main_color");

        Preference preference = (SummaryListPreference) findPreference("pref_override_icon_shape");
        if (preference != null){
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // The new value is cast to CharSequence and compared with fixed English
                    // values. A value that matches nothing, or "Use system default" on a build
                    // where no launcher flag is set, leaves the theme package unchanged, but the
                    // broadcast below is still sent.
                    CharSequence um = (CharSequence)o;
                    if (TextUtils.equals("Squircle",um)){
                        ThemeIconLoader.setThemePackageName(LauncherApplication.getContext(),"com.oro.launcher.o.s8");
                    }else if (TextUtils.equals("Square",um)){
                        ThemeIconLoader.setThemePackageName(LauncherApplication.getContext(),"com.oro.launcher.o.square");
                    }else if(TextUtils.equals("Circle",um)){
                        ThemeIconLoader.setThemePackageName(LauncherApplication.getContext(),"com.oro.launcher.o.round");
                    }else if(TextUtils.equals("Teardrop",um)){
                        ThemeIconLoader.setThemePackageName(LauncherApplication.getContext(),"com.oro.launcher.o.teardrop");
                    }else if(TextUtils.equals("Use system default",um)){
                        // The system-default choice picks a package by launcher build flag. The O
                        // and P flags are checked before the GN8 and GS8 flags.
                        if (Utilities.IS_O_LAUNCHER || Utilities.IS_P_LAUNCHER){
                            ThemeIconLoader.setThemePackageName(LauncherApplication.getContext(),"com.oro.launcher.o");
                        }else {
                            if (Utilities.IS_GN8_LAUNCHER || Utilities.IS_GS8_LAUNCHER){
                                ThemeIconLoader.setThemePackageName(LauncherApplication.getContext(),"com.oro.launcher.o.s8");
                            }
                        }
                    }
                    // The apply-theme action is this app's package name plus a suffix, and
                    // setPackage limits delivery to this app. Returning true lets the list
                    // preference store the chosen value.
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + ".ACTION_APPLY_THEME").setPackage(mContext.getPackageName()));
                    return true;
                }
            });
        }
        boolean isCharge = false;
        if (activity instanceof SettingsActivity) {
            isCharge = ((SettingsActivity)activity).isCharge();
        } else {
            // Outside SettingsActivity the user counts as charged, so the color mode checkbox is
            // not gated.
            isCharge = true;
        }
        if (!isCharge) {
            // Non-prime users get a prime-gating click setup on the color mode checkbox.
            SettingsActivity.setupPrimePreferenceClick(activity, pref_enable_color_mode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the summary refresh, so only the first resume after a click
        // updates it.
        if (isWaitForResume){
            isWaitForResume = false;
            if (pref_icon_theme != null) {
                pref_icon_theme.setSummary(ThemeIconLoader.getThemeAppName(mContext));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer exists only when the rotation preference was kept. Nulling it after
        // unregistering prevents a second unregister.
        if (mRotationLockObserver != null) {
            // Unregister the content observer before exiting this settings panel.
            getActivity().getContentResolver().unregisterContentObserver(mRotationLockObserver);
            mRotationLockObserver = null;
        }
    }

    /**
     * Updates the accelerometer rotation preference when the system
     * setting changes.
     */
    private static class SystemDisplayRotationLockObserver extends ContentObserver {
        private final Preference mRotationPref;
        private final ContentResolver mResolver;

        public SystemDisplayRotationLockObserver(Preference rotationPref,
                                                 ContentResolver resolver) {
            // The Handler binds to the looper of the thread creating the observer, which is
            // onCreate's thread, so onChange callbacks arrive there.
            super(new Handler());
            mRotationPref = rotationPref;
            mResolver = resolver;
        }

        @Override
        public void onChange(boolean selfChange) {
            // A missing setting defaults to 1 and counts as enabled. A stored 0 disables the
            // preference and shows the blocked summary.
            boolean rotationEnabled = Settings.System.getInt(mResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
            mRotationPref.setEnabled(rotationEnabled);
            mRotationPref.setSummary(rotationEnabled ? R.string.allow_rotation_desc :
                    R.string.allow_rotation_blocked_desc);
        }
    }
}
