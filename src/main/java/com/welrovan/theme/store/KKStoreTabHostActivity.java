/*
 * Hosts the store's tab screen, where the three tabs THEME, WALLPAPER and MINE each run a child
 * activity, switched through a radio group. onCreate sets up storage paths, the prime flag, the
 * portrait lock and dark status-bar text, then starts SetupTabsTask, whose onPostExecute builds
 * the tabs, styles the buttons and picks the first tab from the launch extras. A broadcast
 * receiver asks for storage permission, and onRequestPermissionsResult refreshes wallpaper and
 * theme data once it is granted. onDestroy clears references held by the LocalActivityManager and
 * ends the process when it is not the main one.
 */
package com.welrovan.theme.store;

import com.tencent.mmkv.MMKV;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.theme.icon.PermissionUtils;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class KKStoreTabHostActivity extends TabActivity {
    /**
     * Base directory for store files, written only by initStoragePaths; it stays null when no
     * external storage directory could be found, which onCreate reports with a toast.
     */
    public static String sdCardPath;
    public static boolean launchFlag;
    /** Whether the user bought prime (the billing's stored purchase state). */
    public static boolean isPrimeUser;
    private RadioGroup radioGroup;
    private BroadcastReceiver storageReceiver;
    /**
     * Tab name from the EXTRA_TAB_STRING launch extra; null means no tab was asked for and THEME
     * is shown.
     */
    private String selectedTabName;
    /**
     * Kept so onDestroy can cancel the task if the activity dies before the tabs are built.
     */
    private SetupTabsTask setupTask;
    /**
     * Must be set before SetupTabsTask runs, because styleTabButtons reads it to choose the
     * alternate drawables and text colors.
     */
    boolean isWinnerApp;
    TabHost tabHost;
    Toolbar toolbar;

    /**
     * Gives each of the three radio buttons a top compound drawable scaled by the ratio of the two
     * icon dimensions, swapping in the alternate selectors and text colors when isWinnerApp is
     * set. It looks the buttons up by id, so it can only run after setContentView; onPostExecute
     * calls it once the tabs exist.
     */
    static void styleTabButtons(KKStoreTabHostActivity activity) {
        Resources resources = activity.getResources();
        float originalSize = resources.getDimension(R.dimen.app_icon_size_new);
        float scaleSize = resources.getDimension(R.dimen.app_icon_size_large_new);
        int glyphHeight = DeviceUtils.dpToPx(activity, 2.0f);
        // For example, dimensions of 48 and 60 give a scale of 0.8, so a drawable 40 px wide gets
        // a right edge of 32.
        activity.iconScale = originalSize / scaleSize;
        // theme按钮
        RadioButton themeBtn = (RadioButton) activity.findViewById(R.id.theme_tab);
        Drawable drawables = resources.getDrawable(R.drawable.theme_theme_tab_selector);
        XmlResourceParser csl = null;
        if (activity.isWinnerApp) {
            drawables = resources.getDrawable(R.drawable.theme_theme_tab_selector_winner);
            // A failed color parse is swallowed, and the button keeps its default text color while
            // still getting the alternate drawable.
            csl = activity.getResources().getXml(R.drawable.theme_theme_tab_textcolor_selector_winner);
            try {
                themeBtn.setTextColor(ColorStateList.createFromXml(activity.getResources(), csl));
            } catch (Exception e) {
            }
        }
        // Bounds start glyphHeight (2 dp) below the top and end at the scaled intrinsic size;
        // setCompoundDrawables uses these bounds as they are, so the scaling only takes effect
        // because they are set first.
        drawables.setBounds(0, glyphHeight,
                (int) (drawables.getMinimumWidth() * activity.iconScale),
                (int) (drawables.getMinimumHeight() * activity.iconScale));
        themeBtn.setCompoundDrawables(null, drawables, null, null);
        // wallpaper按钮
        RadioButton wallpaperBtn = (RadioButton) activity.findViewById(R.id.wallpaper_tab);
        Drawable drawables1 = resources.getDrawable(R.drawable.theme_wallpaper_tab_selector);
        if (activity.isWinnerApp) {
            drawables1 = resources.getDrawable(R.drawable.theme_wallpaper_tab_selector_winner);
            csl = activity.getResources().getXml(R.drawable.theme_theme_tab_textcolor_selector_winner);
            try {
                wallpaperBtn.setTextColor(ColorStateList.createFromXml(activity.getResources(), csl));
            } catch (Exception e) {

            }
        }
        drawables1.setBounds(0, glyphHeight,
                (int) (drawables1.getMinimumWidth() * activity.iconScale),
                (int) (drawables1.getMinimumHeight() * activity.iconScale));
        wallpaperBtn.setCompoundDrawables(null, drawables1, null, null);
        // mine按钮
        RadioButton mineBtn = (RadioButton) activity.findViewById(R.id.mine_tab);
        Drawable drawables2 = resources.getDrawable(R.drawable.theme_mine_tab_selector);
        if (activity.isWinnerApp) {
            drawables2 = resources.getDrawable(R.drawable.theme_mine_tab_selector_winner);
            csl = activity.getResources().getXml(R.drawable.theme_theme_tab_textcolor_selector_winner);
            try {
                mineBtn.setTextColor(ColorStateList.createFromXml(activity.getResources(), csl));
            } catch (Exception e) {

            }
        }
        drawables2.setBounds(0, glyphHeight,
                (int) (drawables2.getMinimumWidth() * activity.iconScale),
                (int) (drawables2.getMinimumHeight() * activity.iconScale));
        mineBtn.setCompoundDrawables(null, drawables2, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StoreConfig is initialised before the superclass onCreate runs.
        StoreConfig.init(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_main_activity);
        // Read once per creation from the default MMKV store under is_purchased, false when the
        // key is absent.
        isPrimeUser = MMKV.defaultMMKV().getBoolean("is_purchased", false);
        // Paths must be set before any child tab reads FileUtils.rootDir; an empty result only
        // produces a toast, and the screen still opens.
        initStoragePaths(this);
        if (TextUtils.isEmpty(sdCardPath)) {
            FileUtils.makeToastText(this, "SD card no ready, please check", Toast.LENGTH_LONG).show();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // From API 21 the translucent flag is dropped and the window draws its own status bar
        // background in the store color.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_store_bg));
        }
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background stops it from being drawn beneath the tab content.
            window.setBackgroundDrawable(null);
        }
        // 状态栏黑色字体：先尝试小米的方式，失败后再尝试魅族的方式
        boolean result = false;// 标识状态栏是否成功处理为黑色字体
        // First attempt at dark status-bar text: reflectively reads a vendor flag constant and
        // passes it to the window's setExtraFlags. Any missing class, field or method throws, is
        // caught, and leaves result false.
        Window window2 = getWindow();
        if (window2 != null) {
            Class clazz = window2.getClass();
            try {
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");// 访问MIUI内部类
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");// 状态栏黑色绘制字体
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParamsClass);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window2, darkModeFlag, darkModeFlag);// 设置黑色字体
                window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window2.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = true;
            } catch (Exception e) {

            }
        }
        // Second attempt: sets a vendor bit in a hidden LayoutParams field and reapplies the
        // attributes; on a stock platform getDeclaredField throws and result2 stays false.
        if (!result) {// 没有成功处理
            Window window3 = getWindow();
            boolean result2 = false;// 标识状态栏是否成功处理为黑色字体
            if (window3 != null) {
                try {
                    WindowManager.LayoutParams lp = window3.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");// 状态栏黑色绘制字体
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // OR-ing keeps any flags already in meizuFlags and only adds the dark-icon
                    // bit.
                    value |= bit;
                    meizuFlags.setInt(lp, value);
                    window3.setAttributes(lp);
                    result2 = true;
                } catch (Exception e) {

                }
            }
            // Last resort on API 23 and up, using the platform light-status-bar flag together with
            // the layout-fullscreen flag.
            if (!result2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("show_dialog_key", false);
        }

        isWinnerApp = "com.winner.launcher".equals(getPackageName());

        // Building the tabs is deferred to the task's onPostExecute, which runs on the main thread
        // after onCreate has returned.
        setupTask = new SetupTabsTask();
        setupTask.execute();

        // The receiver reacts to the REQUEST_STORAGE_INTENT action by asking for permission with
        // request code 123, which onRequestPermissionsResult handles. Registration errors are
        // swallowed, so storageReceiver may exist without being registered.
        if (DeviceUtils.hasMarshmallowApi) {
            storageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PermissionUtils.requestPermission(KKStoreTabHostActivity.this, 123);
                }
            };
            try {
                registerReceiver(storageReceiver, new IntentFilter("com.welrovan.theme.REQUEST_STORAGE_INTENT"));
            } catch (Exception e) {
            }
        }
    }

    class SetupTabsTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            // No background work is done; the result is always false and onPostExecute ignores it.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // EXTRA_TAB_CHILD_STRING defaults to 0 here, since launch only adds it when locate is
            // positive.
            selectedTabName = getIntent().getStringExtra("EXTRA_TAB_STRING");
            int locate = getIntent().getIntExtra("EXTRA_TAB_CHILD_STRING", 0);
            tabHost = getTabHost();
            TabHost theTabHost = tabHost;
            /* Setup the tabs */
            theTabHost.getTabWidget().setStripEnabled(false);
            // Packages whose name contains model get NewThemeTabActivity with no position extra;
            // all others get ThemeTabActivity, which gets the position only when THEME is the
            // requested tab.
            if (getPackageName().contains("model")) {
                theTabHost.addTab(theTabHost.newTabSpec("THEME")
                        .setIndicator("THEME")
                        .setContent(new Intent(KKStoreTabHostActivity.this, NewThemeTabActivity.class)));
            } else {
                Intent intent = new Intent(KKStoreTabHostActivity.this, ThemeTabActivity.class);
                if (TextUtils.equals("THEME", selectedTabName)) {
                    intent.putExtra("EXTRA_CURRENT_THEME", locate);
                }
                theTabHost.addTab(theTabHost.newTabSpec("THEME")
                        .setIndicator("THEME")
                        .setContent(intent
                        ));

            }
            Intent intent1 = new Intent(KKStoreTabHostActivity.this, WallpaperTabActivity.class);
            if (TextUtils.equals("WALLPAPER", selectedTabName)) {
                intent1.putExtra("EXTRA_CURRENT_THEME", locate);
            }
            theTabHost.addTab(theTabHost.newTabSpec("WALLPAPER")
                    .setIndicator("WALLPAPER")
                    .setContent(intent1));
            Intent intent2 = new Intent(KKStoreTabHostActivity.this, MineTabActivity.class);
            if (TextUtils.equals("MINE", selectedTabName)) {
                // The MINE tab always gets position 1 when it is requested, whatever locate holds.
                intent2.putExtra("EXTRA_CURRENT_THEME", 1);
            }
            theTabHost.addTab(theTabHost.newTabSpec("MINE")
                    .setIndicator("MINE")
                    .setContent(intent2));

            radioGroup = (RadioGroup) findViewById(R.id.radio_group);
            // On tall screens the radio group height is replaced with the theme_tab_content_height
            // dimension; the params object is changed in place and not set back.
            if (DeviceUtils.isTallScreen(KKStoreTabHostActivity.this)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radioGroup.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen.theme_tab_content_height);
            }
            radioGroup.setOnCheckedChangeListener(new TabCheckListener(KKStoreTabHostActivity.this));
            // Styling runs after isWinnerApp was set in onCreate and after the buttons exist in
            // the layout.
            styleTabButtons(KKStoreTabHostActivity.this);
            // Null or THEME selects the theme tab, WALLPAPER selects wallpaper, and any other name
            // falls through to the mine tab, which sets no toolbar title here.
            if (selectedTabName != null) {
                if (TextUtils.equals(selectedTabName, "WALLPAPER")) {
                    radioGroup.check(R.id.wallpaper_tab);
                    toolbar.setTitle(R.string.play_wallpaper_tab_title);
                } else if (TextUtils.equals(selectedTabName, "THEME")) {
                    radioGroup.check(R.id.theme_tab);
                    toolbar.setTitle(R.string.play_theme_tab_title);
                } else {
                    radioGroup.check(R.id.mine_tab);
                }
            } else {
                radioGroup.check(R.id.theme_tab);
                toolbar.setTitle(R.string.play_theme_tab_title);
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onPostExecute from running against a destroyed activity; the reference
        // is dropped afterwards.
        if (setupTask != null) {
            setupTask.cancel(true);
            setupTask = null;
        }
        // Unregistering is wrapped because the receiver may be null or not registered, and the
        // resulting exception is ignored.
        if (DeviceUtils.hasLollipopApi) {
            try {
                unregisterReceiver(storageReceiver);
            } catch (Exception e) {
            }
        }

        // Copies the manager's private record list into a new list before super.onDestroy, so the
        // loop further down walks a fixed set of records.
        List<Object> mActivityArray = null;
        LocalActivityManager localActivityManager = getLocalActivityManager();
        if (localActivityManager != null) {
            final Class<?> clsLocalActivityManager = localActivityManager.getClass();
            try {
                Field mActivityArrayField = clsLocalActivityManager.getDeclaredField("mActivityArray");
                if (mActivityArrayField != null) {
                    mActivityArrayField.setAccessible(true);
                    List myList = (List)mActivityArrayField.get(localActivityManager);
                    mActivityArray = new ArrayList<>(myList);
                }
            } catch (Exception e) {

            }
        }

        // Child activities are destroyed by the superclass; the record fields are cleared only
        // after that.
        super.onDestroy();
        PermissionUtils.release(this);
        // Nulls the activity and window fields of the resumed record and then clears mResumed, so
        // the manager no longer points at a child activity or its window.
        localActivityManager = getLocalActivityManager();
        if (localActivityManager != null) {
            final Class<?> clsLocalActivityManager = localActivityManager.getClass();
            try {
                Field mResumedActivityField = clsLocalActivityManager.getDeclaredField("mResumed");
                if (mResumedActivityField != null) {
                    mResumedActivityField.setAccessible(true);
                    Class<?> clsLocalActivityRecord = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
                    Object mResumedActivity = mResumedActivityField.get(localActivityManager);
                    Field activityField = clsLocalActivityRecord.getDeclaredField("activity");
                    if (activityField != null) {
                        activityField.setAccessible(true);
                        activityField.set(mResumedActivity, null);
                    }
                    Field windowField = clsLocalActivityRecord.getDeclaredField("window");
                    if (windowField != null) {
                        windowField.setAccessible(true);
                        windowField.set(mResumedActivity, null);
                    }
                    mResumedActivityField.set(localActivityManager, null);
                }

                // The same two fields are cleared on every record in the copied list, including
                // the resumed one again.
                if (mActivityArray != null && mActivityArray.size() > 0) {
                    for (Object mResumedActivity : mActivityArray) {
                        Class<?> clsLocalActivityRecord = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
                        Field activityField = clsLocalActivityRecord.getDeclaredField("activity");
                        if (activityField != null) {
                            activityField.setAccessible(true);
                            activityField.set(mResumedActivity, null);
                        }
                        Field windowField = clsLocalActivityRecord.getDeclaredField("window");
                        if (windowField != null) {
                            windowField.setAccessible(true);
                            windowField.set(mResumedActivity, null);
                        }
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Finds this process's name by matching its pid in the running-process list; pn stays null
        // if the list is null or has no match.
        final int p = android.os.Process.myPid();
        String pn = null;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mProcessList = mActivityManager.getRunningAppProcesses();
        if (mProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mProcessList) {
                if (appProcess.pid == p) {
                    pn = appProcess.processName;
                    break;
                }
            }
        }

        // A null pn never equals the package name, so when the lookup fails the process is ended
        // as well; only the main process, named after the package, survives.
        if (!TextUtils.equals(pn, getPackageName())) {
            MobclickAgent.onKillProcess(getApplicationContext());
            View decorView = (getWindow() == null ? null : getWindow().getDecorView());
            // After a permission denial the kill waits 1500 ms on the decor view's handler;
            // otherwise, or with no decor view, it happens at once.
            if (decorView != null && permissionDenied) {
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 1500);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private float iconScale;

    /**
     * Prefers the app-specific external files directory and falls back to the shared external
     * storage root. If both are null it returns without touching sdCardPath or the FileUtils
     * paths.
     */
    public static void initStoragePaths(Context context) {
        File sdcardPathFile = context.getExternalFilesDir(null);
        if (sdcardPathFile != null) {
            // For a path like /data/files this gives rootDir /data/files/.ThemePlay/ and
            // wallpaperDir /data/files/.ThemePlay//wallpaper/, because both parts supply a slash.
            sdCardPath = sdcardPathFile.getPath();
            FileUtils.rootDir = sdCardPath + "/.ThemePlay/";
            FileUtils2.wallpaperDir = FileUtils.rootDir + "/wallpaper/";
        } else {
            File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir == null)
                return;
            sdCardPath = sdCardDir.getPath();
            FileUtils.rootDir = sdCardPath + "/.ThemePlay/";
            FileUtils2.wallpaperDir = FileUtils.rootDir + "/wallpaper/";
        }
    }

    /**
     * Builds the launch intent for this screen; tabString picks the tab and locate the position
     * passed on to it.
     */
    public static void launch(Context context, String tabString, int locate, boolean showDialog) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.putExtra("show_dialog_key", showDialog);
        if (tabString != null) {
            intent.putExtra("EXTRA_TAB_STRING", tabString);
        }
        // Zero or negative positions are left out, and onPostExecute then reads its default of 0.
        if (locate > 0) {
            intent.putExtra("EXTRA_TAB_CHILD_STRING", locate);
        }
        // If starting from the given context throws, for example from a context that is not an
        // activity, it retries with FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags set
        // before, and an exception on the retry is not caught.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Set when storage permission is refused; onDestroy reads it to delay the process kill.
     */
    private boolean permissionDenied = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 123 is the one the storage receiver uses; any other code only shows a
            // toast.
            case 123: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获得存储权限后发通知去刷新壁纸
                    final Intent intent = new Intent(getPackageName() + ".refreshwallpaper1");
                    // Limiting the broadcast to this package means only its own receivers get the
                    // wallpaper refresh.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // 检测网络状况
                    if (DeviceUtils.isNetworkAvailable(getApplicationContext())) {
                        // Wallpaper and theme configs are reloaded only when the network is up,
                        // followed by a broadcast that tells the theme lists to refresh.
                        WpaperConfigService.refreshConfig(KKStoreTabHostActivity.this);
                        ThemeConfigService.refreshConfig(KKStoreTabHostActivity.this);

                        // 通知刷新主题数据
                        Intent intent1 = new Intent(
                                "com.welrovan.themeaction_uninstalled_theme"
                        );
                        intent1.setPackage(getApplication().getPackageName());
                        sendBroadcast(intent1);
                    } else {
                        // Without a network the screen closes after the toast, even though the
                        // permission was granted.
                        Toast toast = FileUtils.makeToastRes(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG);
                        toast.show();
                        finish();
                    }
                } else {
                    // A refusal or an empty result, which happens when the request is cancelled,
                    // marks the denial and closes the screen.
                    permissionDenied = true;
                    Toast toast = FileUtils.makeToastText(this, "Please allow permission for theme!", Toast.LENGTH_LONG);
                    toast.show();
                    finish();
                }
                break;
            }
            default: {
                Toast toast = FileUtils.makeToastText(getApplicationContext(), "It's a pity!", Toast.LENGTH_LONG);
                toast.show();
                break;
            }
        }
        // The superclass is called for every request code, after the handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change is broadcast inside this package as packageName_ACTION_FOCUS_STATE,
        // with the new state in the has_focus extra.
        Intent intent = new Intent(
                getPackageName() + "_ACTION_FOCUS_STATE"
        );
        intent.putExtra("has_focus", hasFocus);
        intent.setPackage(getApplication().getPackageName());
        sendBroadcast(intent);
    }
}
