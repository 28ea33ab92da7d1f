package com.welrovan.sidebar;

import android.content.Context;

import com.welrovan.sidebar.utils.SystemBarUtils;

/**
 * Sizes for the sidebar and the guides drawn over the launcher.
 */
public class SidebarUtils {
    public static int dpToPx(Context context, float dp) {
        return SystemBarUtils.dpToPx(dp, context.getResources().getDisplayMetrics());
    }
}
