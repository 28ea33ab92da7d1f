package com.torrovex.launcher.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The base of the launcher's settings pages; its title names the page in the toolbar.
 */
@SuppressWarnings("deprecation")
public class SettingPreFragment extends PreferenceFragment {
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    public String getTitle() {
        return getPreferenceScreen() != null && getPreferenceScreen().getTitle() != null
                ? getPreferenceScreen().getTitle().toString() : "";
    }
}
