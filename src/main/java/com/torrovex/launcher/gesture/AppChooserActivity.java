/*
 * Lets the user choose what a home-screen gesture does: a built-in launcher action, an installed
 * app, or an app-provided shortcut, shown as three paged tabs. Each tab's ListView is backed by an
 * ActivityListAdapter, and a click writes the choice under the preference key passed in the
 * launching intent. The app and built-in tabs save and finish at once, while the shortcut tab
 * first starts the other app's shortcut-creation screen and saves in onActivityResult. Every
 * saving path ends in end(), which updates the static gesture flags on Workspace and then finishes
 * the activity.
 */
package com.torrovex.launcher.gesture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import app.system.DrawableUtils;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppChooserActivity extends AppCompatActivity {
    private Context mContext;
    private Toolbar mToolbar;
    /**
     * Gesture preference being edited, read from the "preference_key" extra; when null, end()
     * leaves the Workspace flags unchanged.
     */
    private String mPreferenceKey;
    /**
     * Preferences are written only while this is 0; showAppChooserActivity always passes 0, and a
     * missing extra also reads as 0.
     */
    private int mFlingGesture;
    private ListView mLOShortcutsList;
    private ListView mAppsList;
    private ListView mShortcutsList;
    private ActivityListAdapter mLOShortcutsAdapter;
    private ActivityListAdapter mAppsAdapter;
    private ActivityListAdapter mShortcutsAdapter;

    /**
     * Starts the chooser for one gesture key; a null key is simply not put in the intent.
     */
    public static void showAppChooserActivity(Activity activity, String preferenceKey) {
        Intent intent = new Intent(activity, AppChooserActivity.class);
        intent.putExtra("fling_gesture", 0);
        if (preferenceKey != null) {
            intent.putExtra("preference_key", preferenceKey);
        }
        activity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the shortcuts list; any other result leaves the chooser open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                // The created shortcut's launch intent; without one the method returns early, so
                // the chooser stays open for another pick.
                Intent modifiedIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (modifiedIntent == null) {
                    return;
                }
                // The shortcut name is copied into the intent itself so that it is kept in the URI
                // string stored below.
                modifiedIntent.putExtra("shortcut_extra_name", data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                if (mFlingGesture == 0) {
                    // toUri(0) serializes the intent with its component and extras into one string
                    // that can later be parsed back into an intent.
                    String shortcutIntent = modifiedIntent.toUri(0);
                    LauncherPrefs.putString(mContext, mPreferenceKey + "_shortcut_intent", shortcutIntent);
                    // Marks the gesture as bound to a shortcut; the intent itself sits under the
                    // companion key ending in "_shortcut_intent".
                    LauncherPrefs.putString(mContext, mPreferenceKey, "8");
                }
            }
            // Reached even when data is null, so a RESULT_OK without data still closes the
            // chooser.
            end(true);
        }
    }

    /**
     * success is true when a real action was chosen and false when the default row was picked.
     */
    private void end(boolean success) {
        if (mPreferenceKey != null) {
            if (success) {
                // Gestures share flags in pairs, so picking any action for either member of a pair
                // turns its flag on.
                if (mPreferenceKey.equals("pref_gesture_swipe_down") || mPreferenceKey.equals("pref_gesture_swipe_up")) {
                    Workspace.mSwipeGestureOn = true;
                } else if (mPreferenceKey.equals("pref_gesture_pinch_in") || mPreferenceKey.equals("pref_gesture_pinch_out")) {
                    Workspace.mPinchGestureOn = true;
                } else if (mPreferenceKey.equals("pref_gesture_desktop_double_tap")) {
                    Workspace.mDoubleTapGestureOn = true;
                } else if (mPreferenceKey.equals("pref_gesture_two_fingers_up") || mPreferenceKey.equals("pref_gesture_two_fingers_down")) {
                    Workspace.sTwoFingersUpDownOn = true;
                } else if (mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw") || mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")) {
                    Workspace.sTwoFingersRotateOn = true;
                }
            } else if (mPreferenceKey.equals("pref_gesture_swipe_down")) {
                Workspace.mSwipeGestureOn = SettingData.getGestureSwipeUp(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_swipe_up")) {
                Workspace.mSwipeGestureOn = SettingData.getGestureSwipeDown(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_pinch_in")) {
                Workspace.mPinchGestureOn = SettingData.getGesturePinchOut(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_pinch_out")) {
                Workspace.mPinchGestureOn = SettingData.getGesturePinchIn(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_desktop_double_tap")) {
                // Double tap has no partner gesture, so resetting it always turns its flag off.
                Workspace.mDoubleTapGestureOn = false;
            } else if (mPreferenceKey.equals("pref_gesture_two_fingers_up")) {
                Workspace.sTwoFingersUpDownOn = SettingData.getGestureTwoFingersDown(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_two_fingers_down")) {
                Workspace.sTwoFingersUpDownOn = SettingData.getGestureTwoFingersUp(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_two_fingers_rotate_ccw")) {
                Workspace.sTwoFingersRotateOn = SettingData.getGestureTwoFingersRotateCW(mContext) != 0;
            } else if (mPreferenceKey.equals("pref_gesture_two_fingers_rotate_cw")) {
                Workspace.sTwoFingersRotateOn = SettingData.getGestureTwoFingersRotateCCW(mContext) != 0;
            }
        }
        // Finishing here is shared by every saving path, so no caller calls finish() itself.
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.mFlingGesture = getIntent().getIntExtra("fling_gesture", 0);
        this.mPreferenceKey = getIntent().getStringExtra("preference_key");
        View rootView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_app_chooser, null);
        ViewGroup tabs = rootView.findViewById(R.id.dialog_tabs);
        ViewPager pager = rootView.findViewById(R.id.pager);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the page gap is 16 dp in pixels, e.g. 32 px on
        // a density-2.0 screen.
        pager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        // Each addTab pairs a tab title with the list view that forms that page of the pager.
        SimplePagedTabsHelper helper = new SimplePagedTabsHelper(this.mContext, tabs, pager);
        helper.addTab(R.string.shortcut_actions, R.id.lo_shortcuts_list);
        helper.addTab(R.string.group_applications, R.id.apps_list);
        helper.addTab(R.string.group_shortcuts, R.id.shortcuts_list);
        this.mLOShortcutsList = rootView.findViewById(R.id.lo_shortcuts_list);
        this.mLOShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                boolean selected = true;
                int flingGesture;
                // The default row is position 0, which reports id -1; any other row maps to mInfos
                // after skipping that extra row. Example: position 3 reads mInfos[2], the system
                // settings entry with tag 3.
                if (id != -1 || pos != 0) {
                    flingGesture = mLOShortcutsAdapter.mInfos.get(pos - (mLOShortcutsAdapter.mAllowUseDefault ? 1 : 0)).gestureTag;
                    // A tag of -1 means the row carries no action, so the click is ignored and the
                    // chooser stays open.
                    if (flingGesture != -1) {
                        selected = true;
                    } else {
                        return;
                    }
                } else {
                    // Choosing the default stores "0" and calls end(false) so that the paired
                    // flags are recomputed.
                    flingGesture = 0;
                    selected = false;
                }
                if (mFlingGesture == 0) {
                    LauncherPrefs.putString(mContext, mPreferenceKey, flingGesture + "");
                }
                end(selected);
            }
        });
        this.mAppsList = rootView.findViewById(R.id.apps_list);
        this.mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                String appString;
                String appInfoSplit;
                // The apps adapter has no default row, so the position indexes mInfos directly.
                AppInfo appInfo = mAppsAdapter.mInfos.get(pos - (mAppsAdapter.mAllowUseDefault ? 1 : 0));
                // The stored value has the form "package;class;title;", each part followed by a
                // semicolon; it stays empty only when the entry is null.
                StringBuffer appBuffer = new StringBuffer();
                if (appInfo != null) {
                    appBuffer.append(appInfo.componentName.getPackageName());
                    appBuffer.append(";");
                    appBuffer.append(appInfo.componentName.getClassName());
                    appBuffer.append(";");
                    appBuffer.append(appInfo.title);
                    appBuffer.append(";");
                }
                appString = appBuffer.toString();
                if (TextUtils.isEmpty(appString)) {
                    Toast.makeText(mContext, R.string.pref_gesture_app_unsave, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mFlingGesture == 0) {
                    // "7" marks the gesture as bound to an app; the app string goes under the key
                    // with the "_string" suffix.
                    LauncherPrefs.putString(mContext, mPreferenceKey, "7");
                    appInfoSplit = mPreferenceKey + "_string";
                    Context context = mContext;
                    // Only known gesture keys get the chosen app stored
                    String key = null;
                    // The switch only admits the nine known gesture keys; any other key skips
                    // storing the app string but still shows the saved toast.
                    switch (appInfoSplit) {
                        case "pref_gesture_pinch_out_string":
                            key = "pref_gesture_pinch_out_string";
                            break;
                        case "pref_gesture_pinch_in_string":
                            key = "pref_gesture_pinch_in_string";
                            break;
                        case "pref_gesture_two_fingers_rotate_ccw_string":
                            key = "pref_gesture_two_fingers_rotate_ccw_string";
                            break;
                        case "pref_gesture_two_fingers_up_string":
                            key = "pref_gesture_two_fingers_up_string";
                            break;
                        case "pref_gesture_desktop_double_tap_string":
                            key = "pref_gesture_desktop_double_tap_string";
                            break;
                        case "pref_gesture_two_fingers_rotate_cw_string":
                            key = "pref_gesture_two_fingers_rotate_cw_string";
                            break;
                        case "pref_gesture_two_fingers_down_string":
                            key = "pref_gesture_two_fingers_down_string";
                            break;
                        case "pref_gesture_swipe_down_string":
                            key = "pref_gesture_swipe_down_string";
                            break;
                        case "pref_gesture_swipe_up_string":
                            key = "pref_gesture_swipe_up_string";
                            break;
                    }
                    if (key != null) {
                        LauncherPrefs.putString(context, key, appString);
                    }
                    Toast.makeText(mContext, R.string.pref_gesture_app_save, Toast.LENGTH_SHORT).show();
                }
                end(true);
            }
        });
        this.mShortcutsList = rootView.findViewById(R.id.shortcuts_list);
        this.mShortcutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Starts the chosen app's shortcut-creation activity; its answer comes back to
                // onActivityResult with request code 1.
                startActivityForResult(mShortcutsAdapter.getIntent(pos), 1);
            }
        });
        // Adapters are built once for this activity instance: one with the built-in actions and a
        // default row, one from the launcher's app list, and one from a package query for shortcut
        // providers.
        if (mLOShortcutsAdapter == null && mAppsAdapter == null && mShortcutsAdapter == null) {
            mLOShortcutsAdapter = new ActivityListAdapter(null, true, false);
            mAppsAdapter = new ActivityListAdapter(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"), false, true);
            mShortcutsAdapter = new ActivityListAdapter(new Intent("android.intent.action.CREATE_SHORTCUT").addCategory("android.intent.category.DEFAULT"), false, false);
        }
        if (!(mLOShortcutsAdapter == null || mLOShortcutsList == null || mAppsAdapter == null || mAppsList == null || mShortcutsAdapter == null || mShortcutsList == null)) {
            mLOShortcutsList.setAdapter(mLOShortcutsAdapter);
            mAppsList.setAdapter(mAppsAdapter);
            mShortcutsList.setAdapter(mShortcutsAdapter);
        }
        setContentView(rootView);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Before API 21 the status bar colour is set through the Utilities helper, since
        // Window.setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT < 21) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.theme_color_primary));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.theme_color_primary_dark));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow acts like Back, closing the chooser without going through end(), so
     * no preference or flag changes.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are made in matching lifecycle callbacks so that each
        // visit is recorded as one session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Serves one tab's rows from mInfos, plus an extra "default" row at position 0 when
     * mAllowUseDefault is set; every position lookup subtracts 1 in that case.
     */
    class ActivityListAdapter extends BaseAdapter {
        private PackageManager mPackageManager;
        private Intent mQueryIntent;
        private boolean mAllowUseDefault;
        private ArrayList<AppInfo> mInfos;

        /**
         * The constructor has three modes: a fixed list of built-in actions when allowUseDefault
         * is set, a copy of the launcher's app list when loadAllApps is set, and otherwise the
         * activities that match intent.
         */
        ActivityListAdapter(Intent intent, boolean allowUseDefault, boolean loadAllApps) {
            this.mQueryIntent = intent;
            this.mPackageManager = mContext.getPackageManager();
            this.mAllowUseDefault = allowUseDefault;
            this.mInfos = new ArrayList<>();
            if (!this.mAllowUseDefault) {
                if (loadAllApps) {
                    // clone() makes a new list holding the same AppInfo objects, so the filtering
                    // and sorting below do not reorder the model's own list.
                    this.mInfos = (ArrayList) ((ArrayList) LauncherAppState.getInstance(mContext).getModel().mBgAllAppsList.data).clone();
                    // Applies the launcher's hide and folder rules to the copy before it is shown.
                    Launcher.hideAndPfolderAppIfNeeds(mContext, this.mInfos);
                    Collections.sort(this.mInfos, LauncherModel.getAppNameComparator());
                } else {
                    // Each matching activity becomes an AppInfo carrying its icon, label and
                    // component, which getIntent later uses to launch it.
                    for (ResolveInfo resolveInfo : this.mPackageManager.queryIntentActivities(mQueryIntent, 0)) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.iconBitmap = DrawableUtils.createIconBitmap(resolveInfo.loadIcon(this.mPackageManager), 1f, mContext);
                        appInfo.title = resolveInfo.loadLabel(this.mPackageManager);
                        appInfo.componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        this.mInfos.add(appInfo);
                    }
                    Collections.sort(this.mInfos, new Comparator<AppInfo>() {
                        @Override
                        public int compare(AppInfo first, AppInfo second) {
                            // Titles are compared as plain strings, so the order is
                            // case-sensitive, with uppercase letters before lowercase.
                            return first.title.toString().compareTo(second.title.toString());
                        }
                    });
                }
            } else {
                // The third argument is the action tag that the built-in tab's click handler
                // stores as the preference value; rows appear in the order added.
                add(R.drawable.lo_action_allapps, R.string.shortcut_appdrawer, 5);
                add(R.drawable.lo_action_hide_app, R.string.shortcut_hide_app, 1);
                add(R.drawable.lo_action_system_setting, R.string.shortcut_system_settings, 3);
                add(R.drawable.lo_action_system_setting, R.string.shortcut_gestures_settings, 13);
                add(R.drawable.lo_action_edit_mode, R.string.shortcut_edit_mode, 9);
                add(R.drawable.lo_action_expand_notification_bar, R.string.shortcut_expand_notificationbar, 2);
                add(R.drawable.lo_action_recent_apps, R.string.shortcut_recent_apps, 10);
                add(R.drawable.lo_action_default_screen, R.string.shortcut_default_page, 6);
                add(R.drawable.lo_action_search, R.string.shortcut_search, 11);
                add(R.drawable.lo_action_voice, R.string.shortcut_voice, 12);
            }
        }

        /**
         * Built-in entries get only an icon, title and tag; no component is set here.
         */
        private void add(int resId, int labelId, int tag) {
            AppInfo appInfo = new AppInfo();
            appInfo.iconBitmap = DrawableUtils.createIconBitmap(mContext.getResources().getDrawable(resId), 1f, mContext);
            appInfo.title = mContext.getResources().getString(labelId);
            appInfo.gestureTag = tag;
            this.mInfos.add(appInfo);
        }

        public int getCount() {
            // Example: the ten built-in actions plus the default row give a count of 11.
            return this.mInfos.size() + (this.mAllowUseDefault ? 1 : 0);
        }

        /**
         * The default row has no backing entry, so it is returned as null.
         */
        public Object getItem(int position) {
            if (this.mAllowUseDefault && position == 0) {
                return null;
            }
            return this.mInfos.get(position - (this.mAllowUseDefault ? 1 : 0));
        }

        public long getItemId(int pos) {
            if (this.mAllowUseDefault && pos == 0) {
                // -1 is what the built-in tab's click handler checks to recognise the default row.
                return -1;
            }
            // If hashing the entry's component throws, the position is used as the id instead.
            try {
                return (long) this.mInfos.get(pos - (this.mAllowUseDefault ? 1 : 0)).componentName.hashCode();
            } catch (Exception e) {
                return (long) pos;
            }
        }

        /**
         * Returns null for the default row; otherwise a copy of the query intent aimed at the
         * chosen component, so the action and category are kept.
         */
        public Intent getIntent(int pos) {
            if (!this.mAllowUseDefault || pos != 0) {
                return new Intent(this.mQueryIntent).setComponent(this.mInfos.get(pos - (this.mAllowUseDefault ? 1 : 0)).componentName);
            }
            return null;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused and only their text and icon are refilled.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_intent, parent, false);
            }
            // The default row always shows the fixed "default" label with the do-nothing icon.
            if (this.mAllowUseDefault && position == 0) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getString(R.string.pref_gesture_action_default));
                ((ImageView) convertView.findViewById(android.R.id.icon)).setImageResource(R.drawable.lo_action_do_nothing);
            } else {
                AppInfo appInfo = this.mInfos.get(position - (this.mAllowUseDefault ? 1 : 0));
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(appInfo.title);
                ((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(new BitmapDrawable(appInfo.iconBitmap));
            }
            return convertView;
        }
    }
}
