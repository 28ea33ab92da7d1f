package com.welrovan.auto.wallpaper.settings;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** The automatic wallpaper's settings store. */
public class Prefs {
    public static MMKV get(Context context) {
        return MMKV.mmkvWithID("muzei_preferences");
    }
}
