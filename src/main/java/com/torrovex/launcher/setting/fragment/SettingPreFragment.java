package com.torrovex.launcher.setting.fragment;

import android.preference.PreferenceFragment;

/**
 * The base of the launcher's settings pages.
 */
@SuppressWarnings("deprecation")
public class SettingPreFragment extends PreferenceFragment {
}
