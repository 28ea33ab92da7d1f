/*
 * Keeps a full-screen, tinted, touch-through window over the display and adds, updates or removes
 * it according to saved settings. getInstance hands out one shared object built on the application
 * context. show and hide attach or detach the window, and updateSchedule does the same by
 * comparing the clock with a saved start and end time. updateSchedule also registers with
 * TimeChangeNotifier, so onTimeChange runs that check again. createOverlay must run before
 * updateLayoutParams, because it fills windowManager and layoutParams, and the public paths
 * rebuild them when any of the three window fields is null.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.sidebar.utils.ScreenUtils;
import com.welrovan.sidebar.utils.SystemBarUtils;

import app.system.TimeChangeNotifier;

import java.util.Calendar;

public class EyeProtectionOverlay implements TimeChangeNotifier.TimeListener {
    public static EyeProtectionOverlay instance;
    /**
     * Last portrait window height in pixels, shared across instances; landscape sizing falls back
     * to it as the width when the real display size reads as zero.
     */
    static int lastHeight = 0;
    /**
     * When true, a schedule check that lands outside the time window leaves the overlay and the
     * saved enabled flag alone instead of hiding it; only runs that reach the end of
     * updateSchedule reset it to false.
     */
    public boolean dirty;
    private volatile boolean hasNavBar;
    private Context context;
    /**
     * Whether this object treats its view as added to the window manager; set just before addView
     * and cleared only after removeView.
     */
    private boolean attached = false;
    private FrameLayout overlayView;
    private WindowManager.LayoutParams layoutParams;

    private volatile boolean navChecked;// 缓存是否为长屏的结果，防止多次计算
    private WindowManager windowManager;

    /**
     * 计算navBarHeight
     */
    private int getNavigationBarHeight(Resources res) {
        // Starts from the platform's config_showNavigationBar and lets the qemu.hw.mainkeys system
        // property override it ("1" means no bar, "0" a bar). It returns the platform
        // navigation_bar_height dimen only when a bar is judged present; without that dimen the
        // result is 0.
        int navigationBarHeight = 0;
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        boolean hasNav = false;
        if (resourceId > 0) {
            int showNavId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (showNavId > 0) {
                hasNav = res.getBoolean(showNavId);
            }
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                // SystemProperties is reached by reflection; any failure is swallowed and the
                // earlier answer stands.
                String s = (String) systemPropertiesClass.getMethod("get", new Class[]{String.class}).invoke(systemPropertiesClass, new Object[]{"qemu.hw.mainkeys"});
                if ("1".equals(s)) {
                    hasNav = false;
                } else if ("0".equals(s)) {
                    hasNav = true;
                }
            } catch (Exception e) {
            }
            // For the brand named here on a tall screen, the force_fsg_nav_bar global setting
            // decides: 0, which is also the default when the setting is unset, counts as a visible
            // bar.
            if (TextUtils.equals("Xiaomi", Build.BRAND) && isTallScreen(this.context)) {
                boolean z = Settings.Global.getInt(this.context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
                if (z) {
                    hasNav = true;
                } else {
                    hasNav = false;
                }
            }
            if (hasNav) {
                navigationBarHeight = res.getDimensionPixelSize(resourceId);
            } else {
                navigationBarHeight = 0;
            }
        }
        // For that brand on a tall screen the answer computed above is discarded, and the bar is
        // measured as real minus usable display height, e.g. 2340 - 2210 = 130 pixels, or 0 when
        // usable is not smaller.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && isTallScreen(this.context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.windowManager.getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            this.windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            return realHeight > usableHeight ? realHeight - usableHeight : 0;
        } else {
            return navigationBarHeight;
        }
    }

    public void updateSchedule() {
        // With timing off this only clears dirty. Otherwise it shows the overlay and saves the
        // enabled flag as true when the current minute is inside the window, or hides it and saves
        // false (unless dirty) when it is not; those early returns leave dirty unchanged.
        boolean timeEnabled = SidebarUtils.isProtectionTimingEnabled(this.context);
        String startTime = SidebarUtils.getProtectionStartTime(this.context);
        String endTime = SidebarUtils.getProtectionEndTime(this.context);
        if (timeEnabled) {
            // the schedule is checked again as time passes
            TimeChangeNotifier.addTimeListener(this.context, this);
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(11);
            int currentMinute = calendar.get(12);
            // Both times must be in H:M form with numeric parts; anything else throws from the
            // array index or Integer.valueOf.
            String[] parts = startTime.split(":");
            int startHour = Integer.valueOf(parts[0]).intValue();
            int startMinute = Integer.valueOf(parts[1]).intValue();
            parts = endTime.split(":");
            int endHour = Integer.valueOf(parts[0]).intValue();
            int endMinute = Integer.valueOf(parts[1]).intValue();
            // isTimeAfter(a, b) is true when b is strictly later than a, so this is a same-day
            // window with start <= now < end inside: for 09:00-17:00, both 08:30 and 17:00 are
            // outside.
            if (isTimeAfter(startHour, startMinute, endHour, endMinute)) {
                if (isTimeAfter(currentHour, currentMinute, startHour, startMinute)) {
                    if (!this.dirty) {
                        hide();
                        SidebarUtils.setEyeProtectionEnabled(this.context, false);
                    }
                    return;
                } else if (!isTimeAfter(currentHour, currentMinute, endHour, endMinute)) {
                    if (!this.dirty) {
                        hide();
                        SidebarUtils.setEyeProtectionEnabled(this.context, false);
                    }
                    return;
                }
            } else if (startHour != endHour || startMinute != endMinute) {
                if (isTimeAfter(currentHour, currentMinute, startHour, startMinute) && !isTimeAfter(currentHour, currentMinute, endHour, endMinute)) {
                    if (!this.dirty) {
                        hide();
                        SidebarUtils.setEyeProtectionEnabled(this.context, false);
                    }
                    return;
                }
            } else {
                // Equal start and end times give an empty window, so the overlay is hidden.
                if (!this.dirty) {
                    hide();
                    SidebarUtils.setEyeProtectionEnabled(this.context, false);
                }
                return;
            }
            // Inside the window an attached view is only resized, while a detached one is built or
            // resized, then added if it has no parent.
            if (this.attached) {
                if (this.overlayView == null || this.windowManager == null || this.layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                    this.windowManager.updateViewLayout(this.overlayView, this.layoutParams);
                }
            } else {
                if (this.overlayView == null || this.windowManager == null || this.layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                }
                if (this.overlayView.getParent() == null) {
                    this.attached = true;
                    this.windowManager.addView(this.overlayView, this.layoutParams);
                }
            }
            SidebarUtils.setEyeProtectionEnabled(this.context, true);
        }
        this.dirty = false;
    }

    @Override
    public void onTimeSet() {
    }

    @Override
    public void onTimeTick() {
    }

    /** Every tick and clock change comes here. */
    @Override
    public void onTimeChange() {
        updateSchedule();
    }

    public void show() {
        // Acts only when the saved enabled flag is set; repeats the attach-or-update steps of
        // updateSchedule's in-window branch without writing the saved flag.
        if (SidebarUtils.isEyeProtectionEnabled(this.context)) {
            if (this.attached) {
                if (this.overlayView == null || this.windowManager == null || this.layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                    this.windowManager.updateViewLayout(this.overlayView, this.layoutParams);
                }
            } else {
                if (this.overlayView == null || this.windowManager == null || this.layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                }
                if (this.overlayView.getParent() == null) {
                    this.attached = true;
                    this.windowManager.addView(this.overlayView, this.layoutParams);
                }
            }
        }
    }

    public EyeProtectionOverlay(Context context) {
        this.context = context;
    }

    private int computeColor(int colorValue) {
        int opacity;
        float progress;
        int red;
        int green;
        int blue;
        // Clamps the percentage to 10..80, scales alpha linearly up to 180 and lowers blue as
        // opacity rises: 40 gives argb(90, 200, 180, 36), while 100 is clamped to 80 and gives
        // argb(180, 200, 180, 12).
        opacity = Math.max(10, Math.min(80, colorValue));
        progress = ((float) opacity) / 80.0f;
        red = 200;
        green = 180;
        blue = (int) (60.0f - (((float) opacity) / 100.0f * 60.0f));
        return Color.argb((int) (progress * 180.0f), red, green, blue);
    }

    public static EyeProtectionOverlay getInstance(Context context) {
        // Creates the shared instance on first call, built on the application context rather than
        // the caller's.
        if (instance == null) {
            instance = new EyeProtectionOverlay(context.getApplicationContext());
        }
        return instance;
    }

    private void createOverlay() {
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int type;
        // 2038 is TYPE_APPLICATION_OVERLAY and 2006 is TYPE_SYSTEM_OVERLAY, the latter used on API
        // level 25 only; without overlay support the window falls back to TYPE_TOAST.
        if (ScreenUtils.isOverlayTypeSupported) {
            if (Build.VERSION.SDK_INT == 25) {
                type = 2006;
            } else {
                type = 2038;
            }
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // These flags keep the window from taking focus or touches, so input reaches the apps
        // below, and let it span the whole screen; -3 is PixelFormat.TRANSLUCENT, which lets the
        // tint be semi-transparent.
        this.layoutParams = new WindowManager.LayoutParams(type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN, -3);
        if (ScreenUtils.needsLayoutFlags) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        // dimAmount only has an effect together with FLAG_DIM_BEHIND, so the saved brightness dims
        // the screen only when the extra flags above were added.
        this.layoutParams.dimAmount = SidebarUtils.getEyeProtectionBrightness(this.context);
        // Needs windowManager and layoutParams, both set just above.
        updateLayoutParams();
        this.overlayView = new FrameLayout(this.context);
        // Dividing by 2.55 maps the saved 0-255 value onto 0-100 before computeColor clamps it.
        this.overlayView.setBackgroundColor(computeColor((int) (((double) SidebarUtils.getEyeProtectionColor(this.context)) / 2.55d)));
    }

    /**
     * True when hour:minute is strictly later than currentHour:currentMinute within one day; equal
     * times give false.
     */
    private boolean isTimeAfter(int currentHour, int currentMinute, int hour, int minute) {
        if (hour > currentHour) {
            return true;
        }
        return currentHour == hour && minute > currentMinute;
    }

    private void updateLayoutParams() {
        // Orientation 2 is landscape, gravity 48 is TOP and -1 is MATCH_PARENT; only the long side
        // is sized explicitly, from the real display size when that is non-zero.
        boolean landscape = this.context.getResources().getConfiguration().orientation == 2;
        DisplayMetrics dm = new DisplayMetrics();
        Point size = new Point();
        this.windowManager.getDefaultDisplay().getRealSize(size);
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        if (landscape) {
            this.layoutParams.gravity = 48;
            this.layoutParams.height = -1;
            // Fallback width is usable width plus navigation bar height, unless a stored portrait
            // height is larger: usable 2210 with a stored 2340 uses 2340.
            this.layoutParams.width = size.x != 0 ? size.x : (lastHeight == 0 || dm.widthPixels > lastHeight) ? getNavigationBarHeight(this.context.getResources()) + dm.widthPixels : lastHeight;
        } else {
            this.layoutParams.gravity = 48;
            this.layoutParams.width = -1;
            // Fallback height adds status bar and navigation bar heights to the usable height to
            // reach full screen height.
            this.layoutParams.height = size.y != 0 ? size.y : SystemBarUtils.getStatusBarHeight(this.context) + (dm.heightPixels + getNavigationBarHeight(this.context.getResources()));
            lastHeight = this.layoutParams.height;
        }
    }

    public boolean isTallScreen(Context context) {
        // navChecked and hasNavBar cache whether the real display's long-to-short ratio is at
        // least 1.97: 2340x1080 gives about 2.17 and counts, 1920x1080 about 1.78 and does not.
        // The first answer is kept for the object's life, including false when no WindowManager
        // was available.
        if (this.navChecked) {
            return this.hasNavBar;
        }
        this.navChecked = true;
        this.hasNavBar = false;
        if (Build.VERSION.SDK_INT >= 21) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point dp = new Point();
                display.getRealSize(dp);
                int noVirtualHeight = dp.y;
                int noVirtualWidth = dp.x;
                float landLong;
                float landShort;
                if (noVirtualHeight < noVirtualWidth) {
                    landLong = (float) noVirtualWidth;
                    landShort = (float) noVirtualHeight;
                } else {
                    landLong = (float) noVirtualHeight;
                    landShort = (float) noVirtualWidth;
                }
                if (landLong / landShort >= 1.97f) {
                    this.hasNavBar = true;
                }
            }
        }
        return this.hasNavBar;
    }

    public void hide() {
        // Removes the view only when it is marked attached and actually has a parent; attached is
        // cleared only on that path.
        if (this.attached) {
            if (this.overlayView == null || this.windowManager == null || this.layoutParams == null) {
                createOverlay();
            }
            if (this.overlayView.getParent() != null) {
                this.windowManager.removeView(this.overlayView);
                this.attached = false;
            }
        }
    }

    public void setOpacity(int value) {
        // Builds the overlay if needed so the colour can be set before the view is ever shown;
        // value uses the same 0-255 scale as the saved colour.
        if (this.overlayView == null || this.windowManager == null || this.layoutParams == null) {
            createOverlay();
        }
        this.overlayView.setBackgroundColor(computeColor((int) (((double) value) / 2.55d)));
    }

    public void setDimAmount(float dimAmount) {
        // Changes nothing before createOverlay has run; the live window is updated only while
        // attached, otherwise the value is used at the next addView.
        if (this.layoutParams != null) {
            this.layoutParams.dimAmount = dimAmount;
            if (this.overlayView != null && this.attached) {
                this.windowManager.updateViewLayout(this.overlayView, this.layoutParams);
            }
        }
    }
}
