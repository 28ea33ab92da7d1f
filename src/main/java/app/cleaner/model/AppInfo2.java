package app.cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * A running or installed app in the battery lists.
 */
public class AppInfo2 {
    public String packageName;
    public String name;
    public Drawable icon;
}
