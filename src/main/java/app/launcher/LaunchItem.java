/*
 * Holds one launchable entry's label, icon, user, launch intent and component, with a static list
 * shared by all code that copyAll snapshots while holding that list's lock.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import app.system.DrawableUtils;

import java.util.ArrayList;

public class LaunchItem {
    public String label;
    public Bitmap icon;
    public UserHandle user;
    public Intent intent;
    public ComponentName component;
    public static final ArrayList<LaunchItem> allItems = new ArrayList<>();

    public LaunchItem(String label, Bitmap icon, String pkg, UserHandle user, Intent intent, ComponentName component) {
        this.label = label;
        this.icon = icon;
        this.user = user;
        this.intent = intent;
        this.component = component;

        // With no user given, the item takes the current process's user only when
        // DrawableUtils.alwaysSupported is set; otherwise user stays null.
        if (user == null && DrawableUtils.alwaysSupported) {
            this.user = android.os.Process.myUserHandle();
        }
    }

    public static ArrayList<LaunchItem> copyAll() {
        synchronized (LaunchItem.allItems) {
            return (ArrayList<LaunchItem>) allItems.clone();
        }
    }

    public boolean flagged;

}
