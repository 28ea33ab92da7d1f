package com.alrodex.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * A preference that keeps its value in the default MMKV store, where the launcher reads its
 * settings, instead of the default SharedPreferences.
 */
@SuppressWarnings("deprecation")
public class MMKVPreference extends Preference {
    public MMKVPreference(Context context) {
        super(context);
    }

    public MMKVPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMKVPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MMKVPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean persists() {
        return isPersistent() && hasKey();
    }

    @Override
    protected boolean persistString(String value) {
        if (!persists()) {
            return false;
        }
        // through LauncherPrefs, whose change message the running launcher hears
        LauncherPrefs.putString(getContext(), getKey(), value);
        return true;
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return persists() ? MMKV.defaultMMKV().getString(getKey(), defaultReturnValue) : defaultReturnValue;
    }

    @Override
    protected boolean persistInt(int value) {
        if (!persists()) {
            return false;
        }
        MMKV.defaultMMKV().putInt(getKey(), value);
        return true;
    }

    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        return persists() ? MMKV.defaultMMKV().getInt(getKey(), defaultReturnValue) : defaultReturnValue;
    }

    @Override
    protected boolean persistBoolean(boolean value) {
        if (!persists()) {
            return false;
        }
        MMKV.defaultMMKV().putBoolean(getKey(), value);
        return true;
    }

    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return persists() ? MMKV.defaultMMKV().getBoolean(getKey(), defaultReturnValue) : defaultReturnValue;
    }
}
