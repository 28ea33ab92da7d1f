/*
 * Static helpers for system bars and device queries. An overlay-permission check and the MIUI
 * version are read through hidden platform methods called by reflection. Status and navigation bar
 * sizes come from framework dimension resources, and the file also tints the status bar and
 * converts dp to pixels. getNavigationBarHeight depends on hasNavigationBar, and the pre-Lollipop
 * path of applyStatusBarColor depends on getStatusBarHeight. The only state shared between calls
 * is the cached MIUI version.
 */
package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Method;

public class SystemBarUtils {

    /**
     * Set to true in the static block whatever the platform version.
     */
    public static final boolean isSupported;
    /**
     * Computed once at class load from the running SDK level: Android 7.0 (API 24) or later.
     */
    public static final boolean isAndroidNOrLater;

    static {
        isAndroidNOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        isSupported = true;
    }

    public static boolean hasOverlayPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        // Starts at 1, which is not MODE_ALLOWED (0), so any failure in the reflective call makes
        // the method report no permission.
        int mode  = 1;

        try {
            // checkOp is looked up by reflection with the (int op, int uid, String package)
            // signature. Binder.getCallingUid gives this process's own uid unless it runs inside
            // an incoming binder transaction.
            Method checkOpMethod = AppOpsManager.class.getDeclaredMethod(
                    "checkOp",
                    Integer.TYPE, Integer.TYPE, String.class);

            // 24 is the app-op code for drawing over other apps
            mode = (Integer) checkOpMethod.invoke(appOpsManager, 24, Binder.getCallingUid(),
                    context.getPackageName());
        } catch (Exception e) {
        }

        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Cache for getMiuiVersion. -1 means not yet determined, so a failed lookup is tried again on
     * every call.
     */
    static int miuiVersion = -1;
    // Returns the MIUI version number, or -1 if not MIUI
    public static int getMiuiVersion() {
        if (miuiVersion != -1)
            return miuiVersion;

        // Stays empty when the property is missing or reflection fails. substring(1) then throws
        // on the empty string and the method returns -1.
        String version = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", new Class<?>[]{String.class});
            String ver = (String) method.invoke(null, new Object[]{"ro.miui.ui.version.name"});

            if (!TextUtils.isEmpty(ver)) {
                version = ver;
            }
        } catch (Exception e) {
        }

        if (version != null) {
            try {
                // Drops the first character before parsing, so a property value of "V12" yields
                // 12. A remainder that is not an integer also ends at -1 and is not cached.
                version = version.substring(1);
                final int ret = Integer.parseInt(version);
                miuiVersion = ret;
                return ret;
            } catch (final Exception e) {

            }
        }
        return -1;
    }

    /**
     * Colors the status bar, and from Lollipop on the navigation bar too. Before Lollipop the
     * window is made translucent and a plain View of status-bar height is placed at index 0 of the
     * content frame. margin only takes effect on that path, where it is added to the first content
     * child's top margin. There the window's context must be an Activity, because it is cast for
     * the height lookup.
     */
    public static void applyStatusBarColor(Window window, int color, int margin) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup contentFrameLayout = (ViewGroup) window.findViewById(android.R.id.content);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = getStatusBarHeight(((Activity) (window.getContext())));

            View subView = contentFrameLayout.getChildAt(0);
            if (subView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) subView.getLayoutParams();
                // These checks make repeated calls idempotent. After a first call, child 0 is the
                // inserted tint view, whose height equals statusBarHeight, so it is not shifted
                // again.
                if (lp != null && lp.topMargin < statusBarHeight   // Margin has not been apply with status bar height
                        && lp.height != statusBarHeight) { // in case they are the same
                    ViewCompat.setFitsSystemWindows(subView, false);
                    lp.topMargin = margin + statusBarHeight;
                    subView.setLayoutParams(lp);
                }
            }

            // Re-read because the first child decides between recoloring an earlier tint view and
            // inserting a new one. For example, with a 24 px status bar and a first child 24 px
            // high, that child is recolored rather than a second view being stacked.
            subView = contentFrameLayout.getChildAt(0);
            if (subView != null && subView.getLayoutParams() != null && subView.getLayoutParams().height == statusBarHeight) {
                subView.setBackgroundColor(color);
            } else {
                View statusBarTintView = new View(window.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarTintView.setBackgroundColor(color);
                contentFrameLayout.addView(statusBarTintView, 0, params);
            }
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //For Android 5.0
                try {
                    // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    // set, or setStatusBarColor has no visible effect. Both bars get the same
                    // color, and failures are ignored.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                    window.setNavigationBarColor(color);
                } catch (Exception e) {

                } catch (NoSuchMethodError e) {

                }
            }
        }
    }

    /**
     * Returns 0 for the Meizu brand, when the framework dimension is absent, or when
     * hasNavigationBar reports no bar. Exceptions are logged and also give 0.
     */
    public static int getNavigationBarHeight(Resources resources) {
        int result = 0;
        try {
            if (TextUtils.equals("Meizu", Build.BRAND)) {
                return 0;
            }
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0 && hasNavigationBar(resources)) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the framework's status_bar_height dimension in pixels, or returns 0 if the resource id
     * is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * property override it. "1" forces false and "0" forces true; any other value, or a reflection
     * failure, keeps the config value. The Meizu brand always gives false.
     */
    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = id > 0?resources.getBoolean(id):false;

        if (TextUtils.equals("Meizu", Build.BRAND)) {
            return false;
        }

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
            // Override xml config.
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    public static int dpToPx(float dp, DisplayMetrics displayMetrics) {
        // Scales by display density and rounds to the nearest pixel; e.g. 10.5 dp at density 1.5
        // gives 15.75 and returns 16.
        int value = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
        return value;
    }

}
