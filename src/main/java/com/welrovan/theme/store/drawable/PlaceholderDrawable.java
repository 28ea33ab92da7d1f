package com.welrovan.theme.store.drawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

/** What a theme or wallpaper cell shows while its picture loads: plain light grey. */
public class PlaceholderDrawable extends ColorDrawable {
    public PlaceholderDrawable(Context context) {
        super(0xFFDDDDDD);
    }
}
