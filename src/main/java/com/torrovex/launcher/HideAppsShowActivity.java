/*
 * Shows the apps picked either as hidden apps (mode 1001) or as private-folder apps (mode 1002).
 * It does this by parsing a stored preference string, matching it against the launcher's all-apps
 * list and handing the sorted matches to a SimpleHideAppsView. onCreate takes the mode from the
 * intent extra, loads the matching string, wires the edit, notify and tip buttons, then calls
 * initAll. The edit button opens a picker whose result returns through onActivityResult, which
 * saves the new string and calls resetView to rebuild the list. A screen-state listener finishes
 * the activity when the screen turns off while the shared isHideAppsShow flag is set.
 */
package com.torrovex.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.system.ScreenStateNotifier;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.select.activities.SelectAppsActivity;
import com.welrovan.sidebar.utils.ScreenUtils;
import com.torrovex.launcher.hide.SimpleHideAppsView;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HideAppsShowActivity extends AppCompatActivity implements ScreenStateNotifier.ScreenListener {
    /**
     * Static, so every instance shares it; onCreate reloads it from the preference that
     * startActivity sets to true, and screenChange only finishes the activity while it is true.
     */
    public static boolean isHideAppsShow = false;
    /**
     * Raw stored selection; in mode 1001 it is package names each followed by ';', in mode 1002 it
     * is handed unparsed to AppUtil.getComponentNameList.
     */
    private String appsPrefStr;
    private SimpleHideAppsView mHideAppsView;
    private TextView mNoHideAppTip;
    private ArrayList<String> mShowPkgs = new ArrayList<>();
    private ArrayList<ComponentName> mShowComs = new ArrayList<>();
    /**
     * Defaults to 1001 and is replaced by the intent extra in onCreate and by the picker's request
     * code in onActivityResult.
     */
    private int mRequestCode = 1001;

    /**
     * Rebuilds mHideAppsView.mShowApps from appsPrefStr for the current mode; switched set to true
     * skips the final initApps call, as resetInitApps does.
     */
    private void initAll(boolean switched) {
        switch (this.mRequestCode) {
            case 1001:
                ArrayList showPkgs = this.mShowPkgs;
                if (showPkgs == null) {
                    this.mShowPkgs = new ArrayList<>();
                } else {
                    showPkgs.clear();
                }
                String prefStr = this.appsPrefStr;
                if (prefStr != null) {
                    // For "com.a;com.b;" split gives ["com.a", "com.b"], because String.split
                    // drops trailing empty strings; the empty check still skips segments made by
                    // ";;" or a leading ';'.
                    for (String pkg : prefStr.split(";")) {
                        if (pkg != null && !pkg.isEmpty()) {
                            this.mShowPkgs.add(pkg);
                        }
                    }
                }
                if (this.mHideAppsView != null) {
                    ArrayList pkgs = this.mShowPkgs;
                    // The model list is cloned and the clone is cleared after matching.
                    List allApps = (ArrayList) LauncherAppState.getInstance(mHideAppsView.getContext()).getModel().mBgAllAppsList.data.clone();
                    ArrayList<AppInfo> showApps = this.mHideAppsView.mShowApps;
                    if (showApps == null) {
                        this.mHideAppsView.mShowApps = new ArrayList<>();
                    } else {
                        showApps.clear();
                    }
                    // Outer loop over apps, inner over packages, so the result keeps the all-apps
                    // order until sorted; cost is apps times packages.
                    for (int i = 0; i < allApps.size(); i++) {
                        for (int i2 = 0; i2 < pkgs.size(); i2++) {
                            // Matching is by package only, so every launcher entry of a hidden
                            // package is shown, and the break adds each app once even when a
                            // package is listed twice.
                            if (((AppInfo) allApps.get(i)).componentName.getPackageName().equals(pkgs.get(i2))) {
                                this.mHideAppsView.mShowApps.add((AppInfo) allApps.get(i));
                                break;
                            }
                        }
                    }
                    allApps.clear();
                    // Both tests check the same thing; sorting uses LauncherModel's app-name
                    // comparator.
                    if (this.mHideAppsView.mShowApps.size() != 0 && !this.mHideAppsView.mShowApps.isEmpty()) {
                        Collections.sort(this.mHideAppsView.mShowApps, LauncherModel.getAppNameComparator());
                    }
                }
                break;
            case 1002:
                // Private-folder mode matches full component names, so contains compares package
                // and class through ComponentName.equals.
                this.mShowComs = AppUtil.getComponentNameList(this, this.appsPrefStr);
                if (this.mHideAppsView != null) {
                    List allApps = (List) LauncherAppState.getInstance(mHideAppsView.getContext()).getModel().mBgAllAppsList.data.clone();
                    ArrayList showComs = this.mShowComs;
                    ArrayList<AppInfo> showApps = this.mHideAppsView.mShowApps;
                    if (showApps == null) {
                        this.mHideAppsView.mShowApps = new ArrayList<>();
                    } else {
                        showApps.clear();
                    }
                    for (int i = 0; i < allApps.size(); i++) {
                        if (showComs.contains(((AppInfo) allApps.get(i)).componentName)) {
                            this.mHideAppsView.mShowApps.add((AppInfo) allApps.get(i));
                        }
                    }
                    allApps.clear();
                    if (this.mHideAppsView.mShowApps.size() != 0 && !this.mHideAppsView.mShowApps.isEmpty()) {
                        Collections.sort(this.mHideAppsView.mShowApps, LauncherModel.getAppNameComparator());
                        // This break exits the switch just as the one below does; when the list is
                        // empty it is left unsorted.
                        break;
                    }
                }
                break;
        }
        SimpleHideAppsView simpleHideAppsView = this.mHideAppsView;
        // initApps runs only for a full rebuild from onCreate or resetView, never from
        // resetInitApps.
        if (simpleHideAppsView != null && !switched) {
            simpleHideAppsView.initApps();
        }
    }

    /**
     * The preference is written before launching, so the new instance's onCreate reads
     * isHideAppsShow as true; requestCode becomes the activity's mode.
     */
    public static void startActivity(Activity context, int requestCode) {
        LauncherPrefs.putBoolean(context, "pref_hide_apps_isshowing", true);
        Intent intent = new Intent(context, HideAppsShowActivity.class);
        intent.putExtra("extra_request_code", requestCode);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 33 comes from SelectAppsActivity (hidden apps) and 69 from ChoseAppsActivity
        // (private folder); both switch mRequestCode to the matching mode before rebuilding.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String appsPrefStr = null;
            if (requestCode == 33) {
                mRequestCode = 1001;
                // Only package names are kept: selecting com.a/.Main, com.a/.Other and com.b/.X
                // yields "com.a;com.a;com.b;", and initAll's break keeps each app once despite the
                // repeat.
                StringBuffer buffer = new StringBuffer();
                ArrayList<ComponentName> selected = data.getParcelableArrayListExtra("extra_selected");
                if (selected == null) {
                    return;
                }
                for (ComponentName name : selected) {
                    buffer.append(name.getPackageName());
                    buffer.append(";");
                }
                appsPrefStr = buffer.toString();
                try {
                    // Shortcuts for the new string are removed before it is saved; an exception
                    // from either call is only printed, and resetView still runs with the new
                    // string.
                    LauncherModel.removeShortcutByHideSystemWide(this, appsPrefStr);
                    LauncherPrefs.putString(this, "pref_hide_apps", appsPrefStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 69) {
                mRequestCode = 1002;
                // The private-folder picker returns the string already encoded, so it is stored as
                // received and folders are then refreshed through LauncherModel.
                appsPrefStr = data.getStringExtra("intent_key_apps");
                LauncherPrefs.putString(this, "pref_common_enable_private_folder_apps", appsPrefStr);
                LauncherModel.removeFoldersByHideOrPfolderSave();
            } else {
                // Any other request code leaves mode, preferences and view untouched.
                return;
            }
            resetView(appsPrefStr);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.hide_apps_show_activity_layout);
        Window window = getWindow();
        ScreenUtils.setStatusBarColor(this, Color.parseColor("#00000000"));
        // From API 21 the translucent flags are cleared and content is laid out behind the status
        // and navigation bars, with the system drawing bar backgrounds: transparent status bar,
        // translucent black navigation bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#4c000000"));
        }
        ScreenStateNotifier.addListener(this, this);
        // Without the extra the activity opens in hidden-apps mode.
        this.mRequestCode = getIntent().getIntExtra("extra_request_code", 1001);
        isHideAppsShow = LauncherPrefs.getBooleanCustomDefault(this, "pref_hide_apps_isshowing", false);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            double x = Math.pow( display.getWidth(), 2 );
            double y = Math.pow( display.getHeight(), 2 );
            @SuppressWarnings("unused")
            double screenSize = Math.sqrt( x + y );
        }
        this.mHideAppsView = findViewById(R.id.hide_app_viewgroup);
        this.mNoHideAppTip = findViewById(R.id.hide_no_app_tip_title);
        // The mode picks which preference feeds appsPrefStr; private-folder mode also replaces the
        // title.
        switch (this.mRequestCode) {
            case 1001:
                this.appsPrefStr = SettingData.getHideAppsPkg(this);
                break;
            case 1002:
                ((TextView) findViewById(R.id.hide_apps_show_title)).setText(R.string.editmode_private_folder_title);
                this.appsPrefStr = LauncherPrefs.getStringCustomDefault(this, "pref_common_enable_private_folder_apps", "");
                break;
        }
        this.mHideAppsView.setParentView(findViewById(R.id.hide_apps_linearlayout));
        ((ImageView) findViewById(R.id.hide_app_edit_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden-apps mode passes the components now shown as the preselection for request
                // 33; private-folder mode passes mShowComs for request 69.
                switch (HideAppsShowActivity.this.mRequestCode) {
                    case 1001:
                        ArrayList<ComponentName> comms = new ArrayList<>();
                        for (int i = 0; i < HideAppsShowActivity.this.mHideAppsView.mShowApps.size(); i++) {
                            comms.add(HideAppsShowActivity.this.mHideAppsView.mShowApps.get(i).componentName);
                        }
                        SelectAppsActivity.startForResult(HideAppsShowActivity.this, HideAppsShowActivity.this.getString(R.string.select_app_to_hide), comms, null, 33, false);
                        return;
                    case 1002:
                        ChoseAppsActivity.startActivityForComponentNameResult(HideAppsShowActivity.this, HideAppsShowActivity.this.mShowComs, null, HideAppsShowActivity.this.getString(R.string.pref_common_select_application_title), 69);
                        return;
                    default:
                        return;
                }
            }
        });
        ImageView notifyButton = findViewById(R.id.hide_app_notify_button);
        // Only hidden-apps mode keeps the notify button; its dialog's OK opens the launcher
        // settings screen.
        switch (this.mRequestCode) {
            case 1001:
                notifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(HideAppsShowActivity.this, R.style.LibTheme_MD_Dialog);
                        builder.setTitle(R.string.hide_apps_notify_dialog_title).setMessage(R.string.hide_apps_notify_dialog_content).setPositiveButton(R.string.ok, (dialog, which) -> SettingsActivity.startLauncherSetting(HideAppsShowActivity.this)).setNegativeButton(R.string.cancel, null);
                        Drawable drawable = builder.getBackground();
                        // The corner size is applied only when the builder's background is a
                        // MaterialShapeDrawable; otherwise the default shape stays.
                        if (drawable instanceof MaterialShapeDrawable) {
                            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) drawable;
                            materialShapeDrawable.setCornerSize(HideAppsShowActivity.this.getResources().getDimension(R.dimen.lib_card_corner));
                        }
                        builder.show();
                    }
                });
                break;
            case 1002:
                notifyButton.setVisibility(View.GONE);
                break;
        }
        ((ImageView) findViewById(R.id.hide_app_tip_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(HideAppsShowActivity.this, R.style.LibTheme_MD_Dialog);
                // Confirming binds the two-finger-up gesture and shows a success toast; cancel
                // does nothing.
                builder.setTitle(R.string.hide_app_tip_title).setMessage(R.string.hide_app_tip_content).setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Sets the two-finger-up gesture to action 1, the hidden apps. The stored value
                    // is a string, not an int.
                    LauncherPrefs.putString(HideAppsShowActivity.this, "pref_gesture_two_fingers_up", "1");
                    Toast.makeText(HideAppsShowActivity.this, R.string.set_up_successful, Toast.LENGTH_SHORT).show();
                }).setNegativeButton(R.string.cancel, null);
                Drawable drawable = builder.getBackground();
                if (drawable instanceof MaterialShapeDrawable) {
                    MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) drawable;
                    materialShapeDrawable.setCornerSize(HideAppsShowActivity.this.getResources().getDimension(R.dimen.lib_card_corner));
                }
                builder.show();
            }
        });
        // Runs after the views are looked up because initAll fills mHideAppsView; the empty-state
        // tip is shown only when no app matched.
        initAll(false);
        TextView textView = this.mNoHideAppTip;
        int i;
        if (this.mHideAppsView.mShowApps.size() == 0) {
            i = View.VISIBLE;
        } else {
            i = View.INVISIBLE;
        }
        textView.setVisibility(i);
    }

    /**
     * Shared by both picker results: store the new string, rebuild fully, then update the tip;
     * INVISIBLE keeps the tip's layout space when apps exist.
     */
    private void resetView(String appsPref) {
        this.appsPrefStr = appsPref;
        initAll(false);
        if (this.mHideAppsView.mShowApps.size() == 0) {
            this.mNoHideAppTip.setVisibility(View.VISIBLE);
        } else {
            this.mNoHideAppTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenStateNotifier.removeListener(this);
        this.mShowPkgs.clear();
        this.mShowPkgs = null;
        this.mShowComs.clear();
        this.mShowComs = null;
        this.mHideAppsView.mShowApps.clear();
        this.mHideAppsView.mShowApps = null;
        this.mHideAppsView.removeAllViewsInLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity comes back after being stopped, such as on return from a picker,
        // and applies the launcher's app-open exit animation.
        Launcher.setAppOpenAnimationOut(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Public entry that rebuilds the list from the current appsPrefStr without calling initApps on
     * the view.
     */
    public void resetInitApps() {
        initAll(true);
    }

    @Override
    public void screenChange(Context context, boolean isScreenOn) {
        // Only a screen-off event closes the activity, and only while the shared flag is set;
        // screen-on events are ignored.
        if (!isScreenOn && isHideAppsShow) {
            finish();
        }
    }
}
