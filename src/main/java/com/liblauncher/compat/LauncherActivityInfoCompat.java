package com.liblauncher.compat;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One launchable activity of an app.
 */
public class LauncherActivityInfoCompat {
    private final ResolveInfo mInfo;
    private final PackageManager mPm;
    private final UserHandleCompat mUser;

    LauncherActivityInfoCompat(ResolveInfo info, PackageManager pm, UserHandleCompat user) {
        mInfo = info;
        mPm = pm;
        mUser = user;
    }

    public ComponentName getComponentName() {
        return new ComponentName(mInfo.activityInfo.packageName, mInfo.activityInfo.name);
    }

    public CharSequence getLabel() {
        return mInfo.loadLabel(mPm);
    }

    public Drawable getIcon() {
        return mInfo.loadIcon(mPm);
    }

    public UserHandleCompat getUser() {
        return mUser;
    }
}
