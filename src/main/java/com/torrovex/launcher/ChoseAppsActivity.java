/*
 * Lets the user pick apps from the launcher's full app list and hands the choice back through
 * setResult. It runs in one of two modes, chosen by whether the "bound_selected_pkg" extra is
 * present. In package mode, picks are kept as package names in mSelectPkgs and returned as a
 * string list. In component mode, picks are kept as ComponentNames in the list passed as
 * "bound_selected_apps" and returned as one ";"-joined string. onCreate reads the extras, sorts a
 * copy of the model's app list with selected apps first, and binds it to SelectorAdapter;
 * ItemClick and isChecked both choose the active list with the same mode test.
 */
package com.torrovex.launcher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;


import app.ui.style.ColorUtils2;

import com.welrovan.sidebar.utils.SystemBarUtils;
import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import app.launcher.PinyinHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ChoseAppsActivity extends Activity {
    ArrayList<AppInfo> mApps;
    /**
     * Taken straight from the intent, so ItemClick edits the caller's list in place; it stays null
     * if the extra is absent.
     */
    ArrayList<ComponentName> mSelectApps;
    /**
     * Package names selected in package mode; it is filled from mOldPkgs and then changed by
     * ItemClick.
     */
    ArrayList<String> mSelectPkgs = new ArrayList<String>();
    CheckBox hide_system_wide_checkbox;
    String mTitle;
    /**
     * Defaults to 0x21 when the extra is missing, and only that value shows the system-wide
     * checkbox row.
     */
    int mRequestCode;
    LauncherModel mModel;
    Drawable mDefaultDrawable;
    private ListView mListView;
    private LinearLayout mButtonLayout;
    /**
     * Raw ";"-separated package string. Being non-null is the package-mode switch read by the done
     * button, ItemClick and isChecked.
     */
    private String mOldPkgs;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist_activity);

        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();
        mDefaultDrawable = app.getIconCache().getFullResDefaultActivityIcon();

        mOldPkgs = getIntent().getStringExtra("bound_selected_pkg");
        mSelectApps = getIntent().getParcelableArrayListExtra("bound_selected_apps");
        getIntent().getStringExtra("bound_filter_apps");
        mRequestCode = getIntent().getIntExtra("bound_request_code", 0x21);
        mTitle = getIntent().getStringExtra("bound_activity_title");
        mListView = (ListView) findViewById(R.id.appList);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        // The checkbox starts from the stored setting, and a tap anywhere on its row toggles it.
        // Its state is written back only by returnPkgList.
        if(mRequestCode == 0x21) {
            View hide_system_wide_layout = findViewById(R.id.hide_system_wide);
            if (hide_system_wide_layout != null) {
                hide_system_wide_checkbox = (CheckBox) findViewById(R.id.hide_system_wide_checkbox);
                hide_system_wide_checkbox.setChecked(SettingData.getPrefHideAppsIsSystemWide(this));
                hide_system_wide_layout.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        hide_system_wide_checkbox.setChecked(!hide_system_wide_checkbox.isChecked());
                    }
                });
                hide_system_wide_layout.setVisibility(View.VISIBLE);
            }
        }
        if(mTitle != null) {
            ActionBar actionBar = getActionBar();
            if(actionBar != null) {
                actionBar.setTitle(mTitle);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_navigation);
                // This looks up the platform's internal "up" ImageView by name and shrinks it to
                // 20dp. It is skipped when the view or its layout params are missing.
                ImageView upView = (ImageView) findViewById(Resources.getSystem().getIdentifier("up", "id", "android"));
                if (upView != null && upView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams lp = upView.getLayoutParams();
                    lp.height = ColorUtils2.dpToPx(this,20);
                    lp.width = ColorUtils2.dpToPx(this,20);
                    upView.setLayoutParams(lp);
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
        // For example, "com.a;com.b;" splits to [com.a, com.b], because String.split drops
        // trailing empty strings.
        mSelectPkgs.clear();
        if(mOldPkgs != null) {
            String[] splitPkgs = mOldPkgs.split(";");
            mSelectPkgs.addAll(Arrays.asList(splitPkgs));
        }
        mButtonLayout.setVisibility(View.VISIBLE);
        Button doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // Uses the same mode test as isChecked, so the result matches the list the user
                // was editing.
                if(mOldPkgs != null) returnPkgList();
                else returnAppsStr();
                finish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // Cancel ends with RESULT_OK and no result intent, unlike returnAppsStr's
                // RESULT_CANCELED for a missing list.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Sorting a copy leaves the model's shared list order untouched.
        mApps = new ArrayList<AppInfo>(mModel.mBgAllAppsList.data);
        // The sort runs only once, so toggling a row later does not move it. Selected apps go
        // first, using package names when mSelectPkgs has entries and otherwise component names.
        Collections.sort(mApps, new Comparator() {
            public final int compare(Object obj, Object obj2) {
                boolean isSlected;
                boolean otherSlected;
                AppInfo lhs = (AppInfo) obj;
                AppInfo rhs = (AppInfo) obj2;
                // A null entry compares equal to anything and keeps its relative place.
                if(lhs == null || rhs == null)  return 0;
                Collator sCollator = Collator.getInstance();
                if(mSelectPkgs != null && !mSelectPkgs.isEmpty()){
                    isSlected =  mSelectPkgs.indexOf(lhs.componentName.getPackageName()) > -1;
                    otherSlected =  mSelectPkgs.indexOf(rhs.componentName.getPackageName()) > -1;
                } else if(mSelectApps != null && !mSelectApps.isEmpty()) {
                    isSlected = mSelectApps.indexOf(lhs.componentName) > -1;
                    otherSlected = mSelectApps.indexOf(rhs.componentName) > -1 ;
                } else {
                    isSlected = false;
                    otherSlected = false;
                }
                if (isSlected && !otherSlected) {//选中的排在前面
                    return -1;
                }else if (otherSlected && !isSlected) {
                    return 1;
                }else {
                    String lTitle = lhs.title == null ? "": lhs.title.toString().trim();
                    String rTitle = rhs.title == null ? "" : rhs.title.toString().trim();
                    // A title starting with an ASCII letter is compared whole; any other title
                    // uses PinyinHelper's initials. For example, "Maps" is compared as "Maps".
                    // Equal keys fall back to ComponentName order, so ties sort the same way every
                    // time.
                    String A = lTitle.length() == 0  ? "" : (lTitle.substring(0, 1)).matches("[a-zA-Z]+") ? lTitle: PinyinHelper.getInstance().initialOf(lTitle);
                    String B = rTitle.length() == 0 ? "" : (rTitle.substring(0, 1)).matches("[a-zA-Z]+") ? rTitle : PinyinHelper.getInstance().initialOf(rTitle);
                    int compareA = sCollator.compare(A,B);
                    if(compareA == 0) return lhs.componentName.compareTo(rhs.componentName);
                    else return compareA;
                }
            }
        });
        SelectorAdapter adapter = new SelectorAdapter();
        mListView.setAdapter(adapter);
    }

    /**
     * Tints the system bars with colorAccent. From Lollipop on it clears the translucent flags and
     * colors both bars, silently ignoring any failure. On older versions it makes the status bar
     * translucent, then pushes the first content child down by the action bar height plus the
     * status bar height. Finally it colors a status-height strip at index 0, adding a new strip if
     * none is there.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            final Window window = getWindow();
            final int statusBarColor = this.getResources().getColor(R.color.colorAccent);
            final int navHeight = mActionBar.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        window.clearFlags(
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(statusBarColor);
                        window.setNavigationBarColor(statusBarColor);
                    } catch (Exception | NoSuchMethodError e) {
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final ViewGroup contentLayout = (ViewGroup) window.findViewById(android.R.id.content);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                final int statusResId = SystemBarUtils.getStatusBarHeight(window.getContext());
                View bblRoot = contentLayout.getChildAt(0);
                if (bblRoot != null) {
                    FrameLayout.LayoutParams layout_params = (FrameLayout.LayoutParams) bblRoot.getLayoutParams();
                    if (layout_params != null) {
                        // Once the margin is applied, topMargin is at least the status height, so
                        // later calls skip this step. The strip added below has exactly that
                        // height, so a repeat call recolors it instead of adding another.
                        if (layout_params.topMargin < statusResId && layout_params.height != statusResId) {
                            ViewCompat.setFitsSystemWindows(bblRoot, false);
                            layout_params.topMargin = navHeight + statusResId;
                            bblRoot.setLayoutParams(layout_params);
                        }
                    }
                }
                View oppoRoot = contentLayout.getChildAt(0);
                if (oppoRoot != null && oppoRoot.getLayoutParams() != null && oppoRoot.getLayoutParams().height == statusResId) {
                    oppoRoot.setBackgroundColor(statusBarColor);
                } else {
                    View statusBarViewCompat = new View(window.getContext());
                    ViewGroup.LayoutParams statusBackgroupdParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusResId);
                    statusBarViewCompat.setBackgroundColor(statusBarColor);
                    contentLayout.addView(statusBarViewCompat, 0, statusBackgroupdParams);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * mApps becomes null here, which is why the adapter's methods check it for null.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        mOldPkgs = null;
        mApps.clear();
        mApps = null;
        mDefaultDrawable = null;
        hide_system_wide_checkbox = null;
    }

    /**
     * Example: two components com.a/com.a.Main and com.b/com.b.X give
     * "com.a/com.a.Main;com.b/com.b.X;", with a trailing separator. Null entries are skipped, and
     * a null list ends with RESULT_CANCELED and no data.
     */
    protected void returnAppsStr() {
        if(mSelectApps == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        StringBuffer res = new StringBuffer();
        if(mSelectApps != null)  {
            for(ComponentName name : mSelectApps) {
                if(name != null)  {
                    res.append(name.flattenToString());
                    res.append(";");
                }
            }
        }
        String appStr = res.toString();
        Intent intent = new Intent();
        intent.putExtra("intent_key_apps", appStr);
        setResult(RESULT_OK, intent);
    }

    /**
     * The setting is saved only when the checkbox row was set up, that is, for request code 0x21
     * with the row in the layout. The selected packages return under the same "intent_key_apps"
     * key used by the other result paths.
     */
    protected void returnPkgList() {
        if(hide_system_wide_checkbox != null) {
            LauncherPrefs.putBoolean(this, "pref_hide_apps_system_wide", hide_system_wide_checkbox.isChecked());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("intent_key_apps", mSelectPkgs);
        setResult(RESULT_OK, intent);
    }

    /**
     * Returns the component list as parcelables rather than a joined string. A null list gives
     * RESULT_CANCELED.
     */
    protected void returnAppList() {
        if(mSelectApps == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("intent_key_apps", mSelectApps);
        setResult(RESULT_OK, intent);
    }

    /**
     * Never sets "bound_selected_pkg", so the activity it starts always runs in component mode.
     * The request code goes both into the extras and into startActivityForResult, so passing 0x21
     * shows the system-wide checkbox.
     */
    public static void startActivityForComponentNameResult(Activity activity, ArrayList<ComponentName> list, String filterApps, String title, int requestCode) {
        if(list == null) {
            throw new NullPointerException("the param list cannot be null,you can make it a new ArrayList<ComponentName>() ");
        }
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra("bound_selected_apps", list);
        intent.putExtra("bound_filter_apps", (String) null);
        intent.putExtra("bound_request_code", requestCode);
        intent.putExtra("bound_activity_title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the AppInfo that getView stored in the row's tag. It toggles membership in the active
     * list and sets the row's checkbox directly, without refreshing the adapter.
     */
    public void ItemClick(View view) {
        AppInfo info = (AppInfo) view.getTag();
        CheckBox cb = (CheckBox) view.findViewById(R.id.mark);
        String pkg = info.componentName.getPackageName();
        boolean isSelect;
        if(isChecked(info.componentName)) {
            if(mOldPkgs != null) {
                mSelectPkgs.remove(pkg);
            } else if(mSelectApps != null) {
                mSelectApps.remove(info.componentName);
            }
            isSelect = false;
        }else {
            if(mOldPkgs != null) {
                mSelectPkgs.add(pkg);
            } else if(mSelectApps != null) {
                mSelectApps.add(info.componentName);
            }
            isSelect = true;
        }
        cb.setChecked(isSelect);
    }

    /**
     * Package mode takes precedence. With neither a package string nor a component list, nothing
     * counts as selected.
     */
    boolean isChecked(ComponentName name){
        if(mOldPkgs != null) {
            return mSelectPkgs.contains(name.getPackageName());
        } else if(mSelectApps != null) {
            return mSelectApps.contains(name);
        }
        return false;
    }

    @Override protected void onStart(){
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * The up arrow behaves like back, so it finishes with whatever result was last set, or none.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with the onResume call so the analytics agent sees each foreground session start and
     * end.
     */
    @Override protected void onPause() {
        super.onPause();  com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume(); com.umeng.analytics.MobclickAgent.onResume(this);
    }

    /**
     * Rows reuse convertView and store their AppInfo as the tag so ItemClick can find the app.
     */
    class SelectorAdapter extends BaseAdapter {
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.hidden_app_list_item, parent, false);
            }
            if(mApps == null) {
                return convertView;
            }
            AppInfo info = mApps.get(position);
            ImageView appIcon = (ImageView) convertView.findViewById(com.welrovan.oreo.R.id.icon);
            CheckBox cb = (CheckBox) convertView.findViewById(com.welrovan.oreo.R.id.mark);
            TextView appName = (TextView) convertView.findViewById(com.welrovan.oreo.R.id.appName);
            appName.setText(info.title);
            // A missing or recycled bitmap can't be drawn, so the shared default icon is shown
            // instead.
            if(info.iconBitmap == null || info.iconBitmap.isRecycled()) {
                appIcon.setImageDrawable(mDefaultDrawable);
            } else {
                appIcon.setImageBitmap(info.iconBitmap);
            }
            // The checkbox is reset on every bind because recycled rows keep the previous app's
            // state.
            cb.setChecked(isChecked(info.componentName));
            convertView.setTag(info);
            return convertView;
        }

        @Override public int getCount() {
            return mApps != null ? mApps.size() : 0 ;
        }

        @Override public Object getItem(int position) {
            return mApps != null ? mApps.get(position) : null;
        }

        /**
         * Positions double as ids, since the list never changes after onCreate sorts it.
         */
        @Override public long getItemId(int position) {
            return position;
        }
    }
}
