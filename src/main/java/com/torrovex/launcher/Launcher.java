package com.torrovex.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.search.SearchActivity;
import app.theme.icon.ThemeIconLoader;

import com.welrovan.auto.wallpaper.lockscreen.LockscreenUpdater;
import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.accessibility.LauncherAccessibilityDelegate;
import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.dragndrop.DragController;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.qsb.QsbContainerView;
import com.torrovex.launcher.view.TeachingView;
import com.torrovex.launcher.welcomeguide.WelcomeGuideActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.slidingmenu.BaseActivity;
import com.torrovex.launcher.util.FileUtil;
import com.welrovan.editlib.EditInfoActivity;
import rounded.corners.roundcorner.CornerManager;
import com.torrovex.launcher.setting.QuickAction;
import com.welrovan.oreo.R;

import app.system.ScreenStateNotifier;
import app.system.ThemePrefs;

import com.alrodex.preferences.PreferenceChangeMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The home screen: the desktop pages, the page indicator and the dock, filled from the favorites
 * table, and the app drawer that the dock's all-apps button opens. A tap on an icon starts its
 * app; apps are dragged from the drawer to the desktop.
 */
public class Launcher extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        ScreenStateNotifier.ScreenListener {
    /** The component the app lock's own screen is started under, behind the app lock's pattern. */
    public static final String APP_LOCK_PACKAGE = "com.torrovex.launcher.applock";
    /** Whether the tutorial is playing over the home screen. */
    public static boolean isShowTeachingView;
    public View mTeachView;
    public boolean isAlreadyOpenLockDialog;
    public Workspace mWorkspace;
    public View mLauncherView;
    public View.OnFocusChangeListener mFocusHandler;
    private DeviceProfile mDeviceProfile;
    private LauncherModel mModel;
    private ModelWriter mModelWriter;
    private DragLayer mDragLayer;
    private DragController mDragController;
    private AllAppsContainerView mAppsView;
    private Hotseat mHotseat;
    private ViewGroup mOverviewPanel;
    private View mDropTargetBar;
    private View mAllAppsButton;
    private View mLoadingLayout;
    private String mBoundHiddenApps;
    /** The search screen's "send to desktop" puts the app on the desktop. */
    private final BroadcastReceiver mSendToDesktopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName component = ComponentName.unflattenFromString(String.valueOf(intent.getStringExtra("componentName")));
            for (AppInfo app : mModel.mBgAllAppsList.data) {
                if (app.componentName.equals(component)) {
                    addToDesktop(app);
                    return;
                }
            }
        }
    };
    /**
     * The theme store asks for a theme or icon pack (EXTRA_THEME_PKG) to be applied: it is
     * stored, the icons are made again from it, and the store is told that the apply is done.
     */
    private final BroadcastReceiver mApplyThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
            if (pkg != null) {
                ThemeIconLoader.setThemePackageName(Launcher.this, pkg);
            }
            IconCache iconCache = LauncherAppState.getInstance(Launcher.this).getIconCache();
            iconCache.applyTheme(ThemeIconLoader.getThemePackageName(Launcher.this));
            mDeviceProfile.iconSizeScale = ThemePrefs.getFloatCustomDefault(Launcher.this, "ui_desktop_icon_scale", 1.0f);
            for (int i = 0; i <= mWorkspace.getPageCount(); i++) {
                CellLayout layout = i < mWorkspace.getPageCount() ? mWorkspace.getScreenWithId(i) : mHotseat.getLayout();
                ShortcutAndWidgetContainer icons = layout.getShortcutsAndWidgets();
                for (int j = 0; j < icons.getChildCount(); j++) {
                    View icon = icons.getChildAt(j);
                    if (icon instanceof BubbleTextView && icon.getTag() instanceof ShortcutInfo
                            && ((ShortcutInfo) icon.getTag()).intent != null
                            && ((ShortcutInfo) icon.getTag()).intent.getComponent() != null) {
                        ShortcutInfo info = (ShortcutInfo) icon.getTag();
                        info.iconBitmap = iconCache.getIcon(info.intent.getComponent());
                        ((BubbleTextView) icon).applyFromShortcutInfo(info, mDeviceProfile);
                    }
                }
            }
            mModel.loadAllApps(Launcher.this);
            bindAllApps();
            Intent finished = new Intent(getPackageName() + "_THEME_APPLY_FINISH_ACTION");
            finished.setPackage(getPackageName());
            sendBroadcast(finished);
        }
    };
    /** An app installed, removed or changed while the launcher runs: the drawer's apps are loaded again. */
    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mModel.loadAllApps(Launcher.this);
            bindAllApps();
        }
    };
    private final LauncherAccessibilityDelegate mAccessibilityDelegate = new LauncherAccessibilityDelegate();
    private final View.OnTouchListener mHapticFeedbackTouchListener = (v, event) -> {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return false;
    };

    /** The launcher a view of it was created in. */
    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    /**
     * Leaves out the hidden apps (listed by package) and the private-folder apps (listed by
     * component).
     */
    public static void hideAndPfolderAppIfNeeds(Context context, ArrayList<AppInfo> apps) {
        for (Iterator<AppInfo> it = apps.iterator(); it.hasNext(); ) {
            if (isHiddenOrPrivate(context, it.next().componentName)) {
                it.remove();
            }
        }
    }

    /** The transition of a launcher screen the user comes back to. */
    public static void setAppOpenAnimationOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static boolean isHiddenOrPrivate(Context context, ComponentName component) {
        String hidden = LauncherPrefs.getStringCustomDefault(context, "pref_hide_apps", "");
        String privateFolder = LauncherPrefs.getStringCustomDefault(context, "pref_common_enable_private_folder_apps", "");
        return component != null && ((";" + hidden).contains(";" + component.getPackageName() + ";")
                || (";" + privateFolder).contains(";" + component.flattenToString() + ";"));
    }

    private static String hiddenAppsKey(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_hide_apps", "") + "|"
                + LauncherPrefs.getStringCustomDefault(context, "pref_common_enable_private_folder_apps", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance(this);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mModel = app.getModel();
        mModelWriter = mModel.getWriter();

        mLauncherView = LayoutInflater.from(this).inflate(R.layout.launcher, null);
        mDragLayer = mLauncherView.findViewById(R.id.drag_layer);
        mWorkspace = mDragLayer.findViewById(R.id.workspace);
        mHotseat = mDragLayer.findViewById(R.id.hotseat);
        mOverviewPanel = mDragLayer.findViewById(R.id.overview_panel);
        mDropTargetBar = mDragLayer.findViewById(R.id.drop_target_bar);
        mAppsView = mDragLayer.findViewById(R.id.apps_view);
        setContentView(mLauncherView);
        CornerManager.getInstance(this).attach(getWindow().getDecorView());
        mDeviceProfile.layout(this, false);
        mWorkspace.initParentViews(mDragLayer);
        mDragController = new DragController(this);
        mDragLayer.setup(mDragController);
        mAppsView.setup(this, mDragController);
        mDragController.addDropTarget(mWorkspace);

        mModel.loadAllApps(this);
        bindItems(mModel.loadWorkspace(this));
        bindAllApps();
        ScreenStateNotifier.addListener(this, this);
        registerReceiver(mSendToDesktopReceiver, new IntentFilter(getPackageName() + ".ACTION_SEND_TO_DESKTOP"));
        IntentFilter themeFilter = new IntentFilter(getPackageName() + ".ACTION_APPLY_THEME");
        themeFilter.addAction(getPackageName() + ".ACTION_UPDATE_ACCENT");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mApplyThemeReceiver, themeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mApplyThemeReceiver, themeFilter);
        }
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addDataScheme("package");
        registerReceiver(mPackageReceiver, packageFilter);
        EventBus.getDefault().register(this);
        // sets each new artwork of the automatic wallpaper while the launcher runs
        getLifecycle().addObserver(new LockscreenUpdater(this));
        getFragmentManager().beginTransaction().replace(R.id.qsb_container, new QsbContainerView.QsbFragment()).commit();
        Workspace.mSwipeGestureOn = SettingData.getGestureSwipeUp(this) != 0 || SettingData.getGestureSwipeDown(this) != 0;
        Workspace.mPinchGestureOn = SettingData.getGesturePinchIn(this) != 0 || SettingData.getGesturePinchOut(this) != 0;
        Workspace.mDoubleTapGestureOn = SettingData.getGestureDesktopDoubleTap(this) != 0;
        Workspace.sTwoFingersUpDownOn = SettingData.getGestureTwoFingersUp(this) != 0 || SettingData.getGestureTwoFingersDown(this) != 0;
        Workspace.sTwoFingersRotateOn = SettingData.getGestureTwoFingersRotateCCW(this) != 0 || SettingData.getGestureTwoFingersRotateCW(this) != 0;
        if (LauncherPrefs.getBooleanCustomDefault(this, "pref_first_start", true)) {
            // the first start plays the tutorial and opens the welcome guide
            LauncherPrefs.putBoolean(this, "pref_first_start", false);
            isShowTeachingView = true;
            TeachingView teaching = (TeachingView) LayoutInflater.from(this).inflate(R.layout.teaching_view, mDragLayer, false);
            mTeachView = teaching;
            mDragLayer.addView(teaching);
            teaching.init();
            teaching.initOnClickListener();
            teaching.playTeaching();
            startActivity(new Intent(this, WelcomeGuideActivity.class));
        }
        FileUtil.checkMigrate11(this);
    }

    public void onStoragePermissionConfirm(DialogInterface dialog, int which) {
        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
    }

    public void onStoragePermissionCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** Puts the app in the first free cell of the desktop, on a new page when all are full. */
    void addToDesktop(AppInfo app) {
        for (int page = 0; ; page++) {
            CellLayout layout = mWorkspace.ensureScreen(page);
            for (int y = 0; y < layout.getCountY(); y++) {
                for (int x = 0; x < layout.getCountX(); x++) {
                    if (!layout.mOccupied.cells[x][y]) {
                        ShortcutInfo item = new ShortcutInfo(app);
                        mModelWriter.addItemToDatabase(item, Favorites.CONTAINER_DESKTOP, page, x, y);
                        bindItem(item);
                        return;
                    }
                }
            }
        }
    }

    /** The search key, the dock's search bar and the search gesture open the search screen. */
    @Override
    public boolean onSearchRequested() {
        startSearch(null, false, null, true);
        return true;
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /** Shows the apps in the drawer, without the hidden and private-folder ones. */
    private void bindAllApps() {
        mBoundHiddenApps = hiddenAppsKey(this);
        ArrayList<AppInfo> apps = new ArrayList<>(mModel.mBgAllAppsList.data);
        hideAndPfolderAppIfNeeds(this, apps);
        mAppsView.setApps(apps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDragLayer.setVisibility(View.VISIBLE);
        if (!hiddenAppsKey(this).equals(mBoundHiddenApps)) {
            // apps were hidden or shown again meanwhile
            for (int i = 0; i < mWorkspace.getPageCount(); i++) {
                removeHiddenIcons(mWorkspace.getScreenWithId(i));
            }
            removeHiddenIcons(mHotseat.getLayout());
            bindAllApps();
        }
    }

    /**
     * The drawer grid stored in the settings: the drawer's pages are built again with it; the
     * drawer background stored there: the drawer takes its colour again.
     */
    @Subscribe
    public void onPreferenceChange(PreferenceChangeMessage message) {
        if ("pref_drawer_grid_row_size".equals(message.key) || "pref_drawer_grid_cloumn_size".equals(message.key)) {
            mAppsView.reloadGrid();
        } else if ("pref_drawer_bg_color_style".equals(message.key) || "pref_drawer_bg_color".equals(message.key)) {
            mAppsView.setBackgroundColor(SettingData.getDrawerBgColor(this));
        }
    }

    private void removeHiddenIcons(CellLayout layout) {
        ShortcutAndWidgetContainer icons = layout.getShortcutsAndWidgets();
        for (int i = icons.getChildCount() - 1; i >= 0; i--) {
            View icon = icons.getChildAt(i);
            if (icon.getTag() instanceof ShortcutInfo && ((ShortcutInfo) icon.getTag()).intent != null
                    && isHiddenOrPrivate(this, ((ShortcutInfo) icon.getTag()).intent.getComponent())) {
                layout.removeView(icon);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ScreenStateNotifier.removeListener(this);
        unregisterReceiver(mSendToDesktopReceiver);
        unregisterReceiver(mApplyThemeReceiver);
        unregisterReceiver(mPackageReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A locked app asks for its pattern again once the screen has been off. */
    @Override
    public void screenChange(Context context, boolean isScreenOn) {
        if (!isScreenOn) {
            LauncherPrefs.putBoolean(this, "pref_app_lock_time_turns_off_is_need_lock", true);
        }
    }

    /** The unlock pattern opens the hidden apps (1101) or the private folder (1104). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1101) {
            HideAppsShowActivity.startActivity(this, 1001);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1104) {
            HideAppsShowActivity.startActivity(this, 1002);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3003) {
            // the sidebar's favourites, chosen in the app picker
            com.welrovan.sidebar.SidebarContainerView.setFavorites(data.getParcelableArrayListExtra("extra_selected"));
        }
    }

    /** Whether starting this app must first pass the app lock's pattern. */
    private boolean isAppLocked(ComponentName component) {
        if (component == null || TextUtils.isEmpty(SettingData.getAppLockUnlockPattern(this))) {
            return false;
        }
        boolean selected = APP_LOCK_PACKAGE.equals(component.getPackageName())
                || (";" + LauncherPrefs.getStringCustomDefault(this, "pref_app_lock_selected_apps", ""))
                .contains(";" + component.flattenToString() + ";");
        return selected && (TextUtils.equals(SettingData.getAppLockTime(this), "pref_app_lock_time_exit_app")
                || LauncherPrefs.getBooleanCustomDefault(this, "pref_app_lock_time_turns_off_is_need_lock", true));
    }

    /** Puts each item into its desktop page or dock cell. */
    private void bindItems(ArrayList<ShortcutInfo> items) {
        mWorkspace.ensureScreen(0);
        for (ShortcutInfo item : items) {
            if (item.itemType == ItemInfo.ITEM_TYPE_SHORTCUT && mAllAppsButton != null) {
                continue; // the dock made its all-apps button already
            }
            bindItem(item);
        }
        mWorkspace.setCurrentPage(0);
    }

    /** Puts one item into its desktop page or dock cell. */
    void bindItem(ShortcutInfo item) {
        CellLayout layout = item.container == Favorites.CONTAINER_HOTSEAT
                ? mHotseat.getLayout() : mWorkspace.ensureScreen(item.screenId);
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(this).inflate(R.layout.app_icon, layout, false);
        icon.applyFromShortcutInfo(item, mDeviceProfile);
        if (item.container == Favorites.CONTAINER_HOTSEAT && !SettingData.getShowDockAppLabel(this)) {
            icon.setText(null);
        }
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        icon.setOnTouchListener(mHapticFeedbackTouchListener);
        if (item.itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
            setAllAppsButton(icon);
        }
        layout.addViewToCellLayout(icon, -1, (int) item.id, new CellLayout.LayoutParams(item.cellX, item.cellY, 1, 1), true);
    }

    @Override
    public void onClick(View v) {
        if (v == mAllAppsButton) {
            if (isAppsViewVisible()) {
                showWorkspace(true);
            } else {
                showAppsView(true, false);
            }
        } else if (v.getTag() instanceof FolderInfo) {
            com.torrovex.launcher.folder.Folder.open(this, (FolderInfo) v.getTag());
        } else if (v.getTag() instanceof ShortcutInfo) {
            startAppShortcutOrInfoActivity(v);
        }
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public boolean isAppsViewVisible() {
        return mAppsView.getVisibility() == View.VISIBLE;
    }

    /** Opens the drawer over the desktop. */
    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        mAppsView.setVisibility(View.VISIBLE);
        mAppsView.bringToFront();
    }

    /** Shows the overview panel over the desktop; back leaves it. */
    public void showOverviewMode(boolean animated) {
        mWorkspace.mState = Workspace.State.OVERVIEW;
        mOverviewPanel.setVisibility(View.VISIBLE);
    }

    /** Closes the drawer, leaving its edit mode, and the overview panel. */
    public void showWorkspace(boolean animated) {
        mWorkspace.mState = Workspace.State.NORMAL;
        mOverviewPanel.setVisibility(View.GONE);
        if (mAppsView.isEditMode()) {
            mAppsView.setEditMode(false);
        }
        mAppsView.setVisibility(View.GONE);
    }

    /** An app icon's menu: edit opens the icon editor for its app. */
    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof ShortcutInfo) || ((ShortcutInfo) v.getTag()).intent == null
                || ((ShortcutInfo) v.getTag()).intent.getComponent() == null) {
            return false;
        }
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        QuickAction menu = new QuickAction(this, v, r, v, (source, action, anchor, obj) -> startActivity(
                new Intent(this, EditInfoActivity.class)
                        .putExtra("component_name", info.intent.getComponent())
                        .putExtra("app_name", String.valueOf(info.title))));
        menu.setItemNum(1);
        menu.addItem(105, R.drawable.qm_edit, R.string.quickmenu_edit);
        menu.show();
        return true;
    }

    /** Starts the app of the tapped icon. */
    public void startAppShortcutOrInfoActivity(View v) {
        Object tag = v.getTag();
        Intent intent = tag instanceof ShortcutInfo ? ((ShortcutInfo) tag).intent
                : tag instanceof AppInfo ? ((AppInfo) tag).intent : null;
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (isAppLocked(component)) {
            UnlockPatternActivity.startUnlockActivity(this, 1103, component.flattenToString(), null);
            return;
        } else if (component != null && APP_LOCK_PACKAGE.equals(component.getPackageName())) {
            intent = new Intent(this, AppLockActivity.class);
        }
        intent = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            if (component != null && !getPackageName().equals(component.getPackageName())) {
                LauncherApplication.addRecentApp(this, component);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(WelcomeGuideActivity.EXTRA_REBUILD, false)) {
            recreate();
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showContent();
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && isAppsViewVisible()) {
            showWorkspace(true);
        } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            mWorkspace.moveToDefaultScreen(true);
        }
    }

    @Override
    public void onBackPressed() {
        AbstractFloatingView floating = AbstractFloatingView.getTopOpenView(this);
        if (floating != null) {
            floating.close(true);
        } else if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showContent();
        } else if (mWorkspace.mState == Workspace.State.OVERVIEW) {
            showWorkspace(true);
        } else if (mAppsView.isEditMode()) {
            mAppsView.setEditMode(false);
        } else if (isAppsViewVisible()) {
            showWorkspace(true);
        }
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public View getDropTargetBar() {
        return mDropTargetBar;
    }

    public ViewGroup getOverviewPanel() {
        return mOverviewPanel;
    }

    public ModelWriter getModelWriter() {
        return mModelWriter;
    }

    public LauncherAccessibilityDelegate getAccessibilityDelegate() {
        return mAccessibilityDelegate;
    }

    public View.OnTouchListener getHapticFeedbackTouchListener() {
        return mHapticFeedbackTouchListener;
    }

    public void setAllAppsButton(View allAppsButton) {
        mAllAppsButton = allAppsButton;
    }

    /** Starts the voice search. */
    public void startVoice() {
        try {
            startActivity(new Intent(RecognizerIntent.ACTION_WEB_SEARCH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Covers the home screen with a loading spinner while a full-screen ad loads. */
    public void showChayeLoadingLayout() {
        if (mLoadingLayout == null) {
            FrameLayout loading = new FrameLayout(this);
            loading.setBackgroundColor(0x99000000);
            loading.setClickable(true);
            loading.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingLayout = loading;
            mDragLayer.addView(loading, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeChayeLoadingLayout() {
        if (mLoadingLayout != null) {
            mDragLayer.removeView(mLoadingLayout);
            mLoadingLayout = null;
        }
    }
}
