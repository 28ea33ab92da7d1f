/*
 * A sidebar label that, when clicked, decides what to launch from its own displayed text. The
 * fixed labels Torch, Calc, Alarm, Battery and Camera go to the static helpers or to a system
 * intent. Any other label starts the activity named by the clicked view's packageName and
 * className. The helpers take only a Context, so they can be called without a view. The torch
 * helper keeps one Camera in a static field across calls and stores its on/off state in MMKV,
 * while the alarm and calculator helpers fall back to scanning installed packages by name
 * fragments.
 */
package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.system.DrawableUtils;

import com.welrovan.oreo.R;
import com.liblauncher.compat.LauncherActivityInfoCompat;
import com.liblauncher.compat.LauncherAppsCompat;
import com.liblauncher.compat.UserHandleCompat;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BubbleTextView extends TextView implements View.OnClickListener {

    /**
     * The constructors never assign this, so the creator must set it before clicks arrive; onClick
     * reads it from the clicked view, not from this instance.
     */
    public Context context;
    /**
     * Used only by onClick's default branch, together with className, to build the launched
     * ComponentName.
     */
    public String packageName;
    public String className;
    /**
     * Static and shared by all calls; openAlarm clears and refills it only when none of its three
     * known clock packages has a launch intent.
     */
    private static List<PackageInfo> clockPackages = new ArrayList();

    /**
     * Kept across toggleTorch calls so the flash stays lit after the call returns; it is released
     * and nulled when the torch turns off.
     */
    private static Camera camera;
    /**
     * Overwritten from MMKV at the start of every toggleTorch, so the stored value, not this
     * field, decides which way a toggle goes.
     */
    public static boolean torchOn = false;

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // These casts sit outside the try, so the listener must only be attached to BubbleTextView
        // instances whose text is a plain String.
        BubbleTextView bubbleTextView = (BubbleTextView) v;
        context = bubbleTextView.context;
        String app = (String) bubbleTextView.getText();
        try {
            // Matching is exact and case-sensitive, so a label such as "torch" falls through to
            // the component launch in the else branch.
            if (TextUtils.equals(app, "Torch")) {
                toggleTorch(context);
            } else if (TextUtils.equals(app, "Calc")) {
                openCalculator(context);
            } else if (TextUtils.equals(app, "Alarm")) {
                openAlarm(context);
            } else if (TextUtils.equals(app, "Battery")) {
                // Battery has its own catch, so a missing power-usage screen is only logged and
                // shows no toast.
                try {
                    context.startActivity(new Intent(
                            Intent.ACTION_POWER_USAGE_SUMMARY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(app, "Camera")) {
                openCamera(context);
            } else {
                // If the named activity cannot be started, the exception reaches the outer catch
                // and the unsupport toast is shown.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(bubbleTextView.packageName, bubbleTextView.className);
                i.setComponent(cn);
                context.startActivity(i);
            }
        } catch (Exception e) {
            Toast.makeText(context, R.string.unsupport,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the first installed package whose lowercased name contains "calcul" and stops there.
     * If that package has no launch intent, nothing starts, even when a later package would match.
     * With no match at all, the method returns silently.
     */
    public static void openCalculator(Context context) {
        List<PackageInfo> pkgAppsList = context.getPackageManager()
                .getInstalledPackages(0);

        for (PackageInfo p : pkgAppsList) {
            String packageInfo = p.packageName.toString();
            // Locale.ENGLISH keeps lowercasing independent of the device locale, for example
            // Turkish dotted and dotless i.
            if (packageInfo.toLowerCase(Locale.ENGLISH).contains("calcul")) {
                Intent calintent = context.getPackageManager()
                        .getLaunchIntentForPackage(packageInfo);
                if (calintent != null) {
                    calintent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK allows starting from a non-activity Context; RESET_TASK_IF_NEEDED
                    // brings an existing task forward in its launch state.
                    calintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(calintent);
                }
                break;
            }
        }
    }

    /**
     * Tries launchers in a fixed order: the three known deskclock packages, then the first
     * collected system clock package, then any ACTION_SET_ALARM handler.
     */
    public static void openAlarm(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.deskclock");
            Intent intent1 = packageManager.getLaunchIntentForPackage("com.android.deskclock");
            Intent intent2 = packageManager.getLaunchIntentForPackage("com.lenovo.deskclock");

            // No known desk clock installed: collect system apps that look like a clock
            if (intent == null && intent1 == null && intent2 == null) {
                List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
                // An empty package list returns at once, so the ACTION_SET_ALARM fallback below is
                // not tried either.
                if (packageInfoList == null || packageInfoList.size() == 0) {
                    return;
                }

                clockPackages.clear();
                for (int i = 0; i < packageInfoList.size(); i++) {
                    PackageInfo info = packageInfoList.get(i);
                    if (info != null) {
                        boolean isSys = false;
                        if (info.applicationInfo != null) {
                            // Counts both preinstalled apps and updated system apps as system.
                            isSys = (info.applicationInfo.flags
                                    & ApplicationInfo.FLAG_SYSTEM) != 0 || (info.applicationInfo.flags
                                    & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                        }
                        if (isSys) {
                            String pkgName = info.packageName;
                            // For example, a package named "com.vendor.clock" is kept, but
                            // "com.vendor.clockwidget" is skipped.
                            boolean isClock = pkgName != null && pkgName.contains("clock") && !pkgName.contains("widget");
                            if (isClock) {
                                clockPackages.add(info);
                            }
                        }
                    }
                }
            }

            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            } else if (intent1 != null) {
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent1);
            } else if (intent2 != null) {
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent2);
            } else if (clockPackages == null || clockPackages.size() == 0) {
                Intent clockIntent = new Intent(
                        AlarmClock.ACTION_SET_ALARM);
                // The alarm intent is started only if some activity resolves it with
                // MATCH_DEFAULT_ONLY; if none does, the method ends without launching anything.
                List<ResolveInfo> list = packageManager.queryIntentActivities(
                        clockIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
                    try {
                        context.startActivity(clockIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed start is both logged and reported to the analytics service.
                        MobclickAgent.reportError(context,
                                "Alarm intent not found " + e.toString());
                    }
                }
            } else {
                try {
                    PackageManager pkg = context.getPackageManager();
                    // Uses the first system clock package in install-list order; if it has no
                    // launch intent, addCategory throws and the toast below is shown.
                    Intent startIntent = pkg.getLaunchIntentForPackage(clockPackages.get(0).packageName);
                    startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(startIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "启动系统闹钟失败", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openCamera(Context context) {
        // If no activity handles the still-image camera action, startActivity throws and the
        // show_disable_open toast is shown.
        Intent i = new Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(
                                        context,
                                        context.getString(R.string.show_disable_open),
                                        Toast.LENGTH_SHORT).show();
        }
    }

    public static void toggleTorch(Context context) {
        // Both state and camera live across calls: the MMKV flag records whether the last toggle
        // turned the torch on.
        MMKV kv = MMKV.mmkvWithID("sidebar_pref");
        torchOn = kv.getBoolean("light_on_off", false);

        PackageManager pm = context.getPackageManager();
        pm.getSystemAvailableFeatures();

        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (camera == null) {
                // Camera.open can throw a RuntimeException, for example when another app holds the
                // camera; the IOException catch below does not handle it, so it reaches onClick's
                // catch.
                camera = Camera.open();
            }

            try {
                Camera.Parameters params = camera.getParameters();
                // The torch parameters are built in both branches but applied only when turning
                // the torch on.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                if (torchOn) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    torchOn = false;
                } else {
                    // The preview needs an output surface; a SurfaceTexture on texture name 0
                    // gives it one without displaying anything.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                    camera.setParameters(params);
                    camera.startPreview();
                    torchOn = true;
                }
                // The state is saved only after the camera calls succeed; an IOException from
                // setPreviewTexture leaves the stored value as it was.
                kv.putBoolean("light_on_off", torchOn);
                kv.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the PackageManager for an activity with the APP_MUSIC category and starts it directly
     * when one resolves.
     */
    public static void openMusic(Context context) {
        Intent musicIntent = new Intent(Intent.ACTION_MAIN);

        boolean enabled = DrawableUtils.alwaysEnabled;
        musicIntent.addCategory("android.intent.category.APP_MUSIC");

        ComponentName componentName = musicIntent.resolveActivity(context.getPackageManager());

        if (componentName != null)
        {
            musicIntent.setComponent(componentName);
            context.startActivity(musicIntent);
        }
        else
        {
            LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(context);
            List<LauncherActivityInfoCompat> allList = launcherAppsCompat.getActivityList(null, UserHandleCompat.myUserHandle());

            // No music app resolved: start the first launcher activity whose package looks like a music app
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i).getComponentName() != null && allList.get(i).getComponentName().getPackageName().contains("music")) {
                    Intent startIntent = new Intent(Intent.ACTION_MAIN);
                    startIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.setComponent(allList.get(i).getComponentName());
                    try {
                        context.startActivity(startIntent);
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
