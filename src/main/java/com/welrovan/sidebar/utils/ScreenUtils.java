package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen and system bar helpers, and the colours the sidebar takes from its theme.
 */
public class ScreenUtils {
    /** Whether overlays use TYPE_APPLICATION_OVERLAY rather than TYPE_TOAST. */
    public static final boolean isOverlayTypeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    /** Whether the overlay window must also cover the navigation bar. */
    public static final boolean needsLayoutFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Mode 0 gives light status bar icons (over a dark background), any other mode dark ones. */
    public static void setStatusBarMode(Activity activity, int mode) {
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(mode == 0 ? flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The main colour of a screen (slot 3: the side screen) chosen in the colour-mode settings;
     * without colour mode it is white, which is -1 and means "keep the layout's colours".
     */
    public static int getThemeColor(Context context, int slot) {
        return app.system.ThemePrefs.getDarkModeColor(context, slot);
    }

    /** The tint of the fixed tool icons; -1 (white) leaves them as drawn. */
    public static int getAccentColor(Context context, int slot) {
        return getThemeColor(context, slot);
    }

    /** The two colours mixed half and half, alpha included. */
    public static int blendColors(int color1, int color2) {
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    public static int dpToPx(float dp, DisplayMetrics displayMetrics) {
        return SystemBarUtils.dpToPx(dp, displayMetrics);
    }
}
