package com.torrovex.launcher;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The grid of this device (rows, columns, dock icons, icon sizes in dp) and its profiles for
 * portrait and landscape.
 */
public class InvariantDeviceProfile {
    public int numRows = 5;
    public int numColumns = 4;
    public int numHotseatIcons = 5;
    public int numFolderRows = 3;
    public int numFolderColumns = 4;
    public float iconSize = 54;
    public float iconTextSize = 13;
    public float hotseatIconSize = 54;
    public DeviceProfile landscapeProfile;
    public DeviceProfile portraitProfile;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int small = Math.min(dm.widthPixels, dm.heightPixels);
        int large = Math.max(dm.widthPixels, dm.heightPixels);
        Point smallSize = new Point(small, small);
        Point largeSize = new Point(large, large);
        landscapeProfile = new DeviceProfile(context, this, smallSize, largeSize, large, small, true);
        portraitProfile = new DeviceProfile(context, this, smallSize, largeSize, small, large, false);
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? landscapeProfile : portraitProfile;
    }

    /** The all-apps button sits in the middle of the dock. */
    public int getAllAppsButtonRank() {
        return numHotseatIcons / 2;
    }
}
