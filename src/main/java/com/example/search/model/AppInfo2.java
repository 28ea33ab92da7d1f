package com.example.search.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An app as the search screen lists it.
 */
public class AppInfo2 {
    public Drawable icon;
    public CharSequence title;
    public Intent intent;
    public ComponentName componentName;
}
