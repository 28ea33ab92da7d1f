package com.torrovex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.tencent.mmkv.MMKV;

/**
 * Launcher-wide helpers and the flags of this build's flavour (the O launcher).
 */
public final class Utilities {
    public static final boolean IS_O_LAUNCHER = true;
    public static final boolean IS_P_LAUNCHER = false;
    public static final boolean IS_GN8_LAUNCHER = false;
    public static final boolean IS_GS8_LAUNCHER = false;
    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= 23;

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /** The height of one line of text of the given size in pixels. */
    public static int calculateTextHeight(float textSizePx) {
        Paint p = new Paint();
        p.setTextSize(textSizePx);
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /** Whether the screen is taller than 2:1 ("full screen" devices). */
    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= 1.97f;
    }

    /** The navigation bar's height, 0 where there is none. */
    public static int getNavBarHeight(android.content.res.Resources res) {
        return com.welrovan.sidebar.utils.SystemBarUtils.getNavigationBarHeight(res);
    }

    /**
     * Lets a screen that draws behind transparent system bars (the switch settings over their
     * wallpaper slice) also fill a display cutout, so no black band is left at the notch.
     */
    public static void abx(android.app.Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /** The launcher's preference store, the default MMKV. */
    public static SharedPreferences getPrefs() {
        return MMKV.defaultMMKV();
    }

    /**
     * Maps coord, a point in descendant, into ancestor's coordinates and returns the scale
     * between the two. The ancestor's own scroll counts only with includeRootScroll.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor,
            int[] coord, boolean includeRootScroll) {
        float[] pt = {coord[0], coord[1]};
        float scale = 1.0f;
        View v = descendant;
        while (v != ancestor && v != null) {
            if (v != descendant || includeRootScroll) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(pt);
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            scale *= v.getScaleX();
            v = (View) v.getParent();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /** Whether the launcher turns with the device unless the user says otherwise: on tablets. */
    public static boolean getAllowRotationDefaultValue(Context context) {
        return context.getResources().getBoolean(com.welrovan.oreo.R.bool.allow_rotation);
    }

    /** Colours the status bar. */
    public static void setStatusColor(android.app.Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static boolean hasNavBar(android.content.res.Resources resources) {
        return com.welrovan.sidebar.utils.SystemBarUtils.hasNavigationBar(resources);
    }
}
