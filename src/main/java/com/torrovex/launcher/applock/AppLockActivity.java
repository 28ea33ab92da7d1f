/*
 * Lets the user choose which launcher apps are locked, and saves the choice in launcher
 * preferences as flattened component names, each followed by ';'. onCreate loads the saved list
 * into mSelectApps and, on first use, preselects apps whose package names contain any of a fixed
 * set of substrings. It then sorts the app list with selected apps first and hands it to
 * SelectorAdapter. ItemClick toggles entries in mSelectApps, and onStop writes them back. onResume
 * switches between a setup layout with the protect button and a configured layout with the
 * overflow menu, depending on whether an unlock pattern is stored.
 */
package com.torrovex.launcher.applock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import app.launcher.PinyinHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Selection is held twice: mSelectPkgs keeps the raw strings split from the preference, while
 * mSelectApps holds the parsed component names that the adapter, the sort, the analytics report
 * and onStop all read.
 */
public class AppLockActivity extends Activity implements View.OnClickListener {

    private TextView mNum;
    private ListView mListView;
    LauncherModel mModel;
    ArrayList<AppInfo> mApps;

    private ImageView mBack;
    private RelativeLayout mMore, mHead;
    private Button mDone;
    private LinearLayout mWithNumLayout;
    private LinearLayout mWithoutNumLayout;
    private LinearLayout mButtonLayout;

    ArrayList<String> mSelectPkgs = new ArrayList<String>();
    ArrayList<ComponentName> mSelectApps = new ArrayList<ComponentName>();
    Drawable mDefaultDrawable;

    /**
     * Most recently shown popup. Both menus store their popup here, and PopMenuClickListener
     * dismisses through it, so showing a new popup replaces the reference to the older one.
     */
    CustomPopWindow mCustomPopWindow;

    /**
     * Selection string read in onCreate. Empty means nothing has been saved yet, which is one of
     * the two conditions for first-use preselection.
     */
    private String mOldPkgs;
    /**
     * Stored unlock pattern, reread on every onResume so the layout reflects a pattern saved in
     * ChooseLockPattern.
     */
    private String mPwd;

    /**
     * Builds the lock-time popup and marks the current setting with the select drawable. If the
     * stored value matches neither string, both icons keep whatever the layout gives them.
     */
    private void showLockTimePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.app_lock_popu_memu_center, null);
        ImageView ivMenu1 = (ImageView) contentView.findViewById(R.id.iv_memu1);
        ImageView ivMenu2 = (ImageView) contentView.findViewById(R.id.iv_menu2);
        String lockTime = SettingData.getAppLockTime(this);
        if (TextUtils.equals(lockTime, "pref_app_lock_time_turns_off")) {
            ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
            ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
        } else if (TextUtils.equals(lockTime, "pref_app_lock_time_exit_app")) {
            ivMenu2.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_select));
            ivMenu1.setImageDrawable(getResources().getDrawable(R.drawable.app_lock_popu_unselect));
        }
        // The listener receives both icons so it can swap the marks and save the choice without
        // rebuilding the popup.
        PopMenuClickListener listener = new PopMenuClickListener(this, ivMenu1, ivMenu2);
        contentView.findViewById(R.id.menu1).setOnClickListener(listener);
        contentView.findViewById(R.id.menu2).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        CustomPopWindow.PopupWindowBuilder customBuilder = new CustomPopWindow.PopupWindowBuilder(this);
        customBuilder.setView(contentView);
        customBuilder.enableBackgroundDark(true);
        customBuilder.setBgDarkAlpha(0.3f);
        customBuilder.setFocusable(true);
        customBuilder.setOutsideTouchable(true);
        customBuilder.enableOutsideTouchableDissmiss(false);
        customBuilder.setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Offsets are relative to the header. If widthPx is 1080 and pxFromDp(150) yields 450, x
        // is 540 − 450 = 90 px; y works the same way from heightPx and 310 dp.
        CustomPopWindow customPopWindow = customBuilder.create();
        // Roughly centers the popup on the screen below the header
        customPopWindow.showAsDropDown(mHead,
                LauncherAppState.getIDP(this).getDeviceProfile(this).widthPx / 2
                        - Utilities.pxFromDp(150.0f, getResources().getDisplayMetrics()),
                LauncherAppState.getIDP(this).getDeviceProfile(this).heightPx / 2
                        - Utilities.pxFromDp(310.0f, getResources().getDisplayMetrics()));
        // Kept so PopMenuClickListener can close this popup after a choice or cancel.
        mCustomPopWindow = customPopWindow;
    }

    /**
     * Toggles the tapped row. The row's tag is the AppInfo set in SelectorAdapter.getView, and the
     * checkbox is flipped directly because the adapter is not notified. Membership uses
     * ComponentName equality, so this path adds a component at most once.
     */
    public void ItemClick(View v) {
        AppInfo app = (AppInfo) v.getTag();
        CheckBox cb = (CheckBox) v.findViewById(R.id.mark);
        app.componentName.getPackageName();
        ComponentName name = app.componentName;
        boolean selected = false;
        if (null != mSelectApps) {
            selected = mSelectApps.contains(name);
        }
        if (selected) {
            if (mSelectApps != null && mSelectApps.size() != 0) {
                mSelectApps.remove(app.componentName);
            }
            cb.setChecked(false);
        } else {
            if ((null != mSelectApps))
                mSelectApps.add(app.componentName);
            cb.setChecked(true);
        }
    }

    /**
     * Renders mApps in their sorted order and checks each row whose component is in mSelectApps.
     * Rows are recycled through convertView, so the icon, title, check state and tag are reset on
     * every call.
     */
    class SelectorAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.app_lock_list_item, null, false);
            }
            if (null == mApps) {
                return convertView;
            }
            final AppInfo item = mApps.get(position);
            ImageView cb = (ImageView) convertView.findViewById(R.id.icon);
            CheckBox mark = (CheckBox) convertView.findViewById(R.id.mark);
            final TextView t = (TextView) convertView.findViewById(R.id.appName);
            t.setText(item.title);

            // A recycled bitmap cannot be drawn, so it falls back to the launcher's
            // full-resolution default activity icon.
            if (item.iconBitmap != null && !item.iconBitmap.isRecycled()) {
                cb.setImageBitmap(item.iconBitmap);
            } else {
                cb.setImageDrawable(mDefaultDrawable);
            }

            boolean selected = false;
            ComponentName name = item.componentName;
            if (null != mSelectApps) {
                selected = mSelectApps.contains(name);
            }
            mark.setChecked(selected);

            // ItemClick reads this tag to know which app the tapped row shows.
            convertView.setTag(item);

            return convertView;
        }

        @Override
        public int getCount() {
            return mApps != null ? mApps.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mApps != null ? mApps.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_lock_back) {
                onBackPressed();
        } else if (id == R.id.app_lock_more) {
                View mPopContent = LayoutInflater.from(this).inflate(R.layout.app_lock_popu_memu, null);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The overflow popup is closed first; a menu1 tap then shows the lock-time
                        // popup, which replaces it in mCustomPopWindow.
                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }
                        if (view.getId() == R.id.menu1) {
                                showLockTimePopup();
                        } else if (view.getId() == R.id.menu2) {
                                // Restarts pattern setup with the same request code that the
                                // protect button and back dialog use.
                                ChooseLockPattern.startChooseLockActivity(AppLockActivity.this, 1103);
                        }
                    }
                };
                mPopContent.findViewById(R.id.menu1).setOnClickListener(listener);
                mPopContent.findViewById(R.id.menu2).setOnClickListener(listener);
                CustomPopWindow.PopupWindowBuilder customBuilder = new CustomPopWindow.PopupWindowBuilder(this);
                customBuilder.setView(mPopContent);

                customBuilder.enableBackgroundDark(true);
                customBuilder.setBgDarkAlpha(0.3f);

                CustomPopWindow customPopWindow = customBuilder.create();
                customPopWindow.showAsDropDown(mMore, 0, 20);
                mCustomPopWindow = customPopWindow;
        } else if (id == R.id.app_lock_done) {
                // Reports the selected apps' labels as one analytics event keyed type0, type1 and
                // so on by list position. A package that no longer resolves is logged and skipped,
                // leaving a gap in the keys.
                HashMap<String, String> map = new HashMap<String, String>();
                PackageManager pm = getPackageManager();
                for (int i = 0; i < mSelectApps.size(); i++) {
                    try {
                        ComponentName name = mSelectApps.get(i);
                        if (name != null) {
                            String appLabel = pm.getApplicationLabel(pm.getApplicationInfo(name.getPackageName(), 0)).toString();
                            appLabel = appLabel.trim();
                            map.put("type" + i, "" + appLabel);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                MobclickAgent.onEvent(this, "applock_protect_clicked_para",map);
                // After reporting, starts pattern setup; once a pattern exists, onResume hides the
                // layout holding this button.
                ChooseLockPattern.startChooseLockActivity(this,1103);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_activity);
        MobclickAgent.onEvent(this, "applock_click");
        // The status-bar color call needs API 21. The translucent flag is cleared and
        // bar-background drawing enabled so the color actually shows.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0755B4"));
        }

        LauncherAppState app = LauncherAppState.getInstance(this);
        mModel = app.getModel();

        mDefaultDrawable = app.getIconCache().getFullResDefaultActivityIcon();
        // Saved selection from the previous visit, or "" when none was stored.
        mOldPkgs = LauncherPrefs.getStringCustomDefault(LauncherApplication.getContext(), "pref_app_lock_selected_apps", "");

        mListView = (ListView) findViewById(R.id.appList);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mBack = (ImageView) findViewById(R.id.app_lock_back);
        mMore = (RelativeLayout) findViewById(R.id.app_lock_more);
        mDone = (Button) findViewById(R.id.app_lock_done);
        mHead = (RelativeLayout) findViewById(R.id.app_lock_head);
        mNum = (TextView) findViewById(R.id.app_lock_num);
        mWithNumLayout = (LinearLayout) findViewById(R.id.text_tip_with_num_layout);
        mWithoutNumLayout = (LinearLayout) findViewById(R.id.text_tip_without_num_layout);


        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mDone.setOnClickListener(this);

        mSelectPkgs.clear();
        mSelectApps.clear();
        // Each saved entry is a flattened ComponentName. For "a/.X;b/.Y;" split yields two entries
        // because String.split drops trailing empty strings. Strings that unflattenFromString
        // cannot parse return null and are skipped.
        if (mOldPkgs != null && mOldPkgs != "") {
            String[] pstr = mOldPkgs.split(";");
            mSelectPkgs.addAll(Arrays.asList(pstr));
            for (int i = 0; i < mSelectPkgs.size(); i++) {
                ComponentName name = ComponentName.unflattenFromString(mSelectPkgs.get(i));
                if (name != null) {
                    mSelectApps.add(name);
                }
            }
        }

        // count is how many installed apps match any listed substring, shown in mNum whether or
        // not they end up selected.
        int count = 0;
        // Copies the model's all-apps list, so the sort below leaves the model's own order
        // untouched.
        mApps = new ArrayList<AppInfo>(mModel.mBgAllAppsList.data);
        if (mApps.size() > 0) {
            for (int i = 0; i < mApps.size(); i++) {
                String value = mApps.get(i).componentName.getPackageName();
                if (value.contains("sms") || value.contains("photo") || value.contains("camera") ||
                        value.contains("gallery") || value.contains("messages") || value.contains("email") ||
                        value.contains("com.facebook.katana") || value.contains("com.instagram.android")
                        || value.contains("com.whatsapp") || value.contains("com.facebook.orca")
                        || value.contains("com.snapchat.android") || value.contains("com.tencent.mm")
                        || value.contains("com.tencent.mobileqq") || value.contains("com.sina.weibo")) {
                    count++;
                    // Preselection needs the first-use flag still true and nothing saved. The flag
                    // is cleared after the loop, so a later visit with an empty saved list starts
                    // with nothing selected.
                    if (LauncherPrefs.getBooleanCustomDefault(this, "pref_first_use_app_lock", true) && TextUtils.isEmpty(mOldPkgs)) {
                        if (!mSelectApps.contains(mApps.get(i).componentName)) {
                            mSelectApps.add(mApps.get(i).componentName);
                        }
                    }
                }
            }
            // Cleared only when the app list is non-empty, so a visit with no apps leaves first
            // use pending.
            LauncherPrefs.putBoolean(this, "pref_first_use_app_lock", false);
        }
        mNum.setText(count + "");

        // Orders selected apps before unselected ones, then by collated title, then by component
        // name. Selection is read only at sort time, so later toggles do not reorder the list
        // until onCreate runs again.
        Collections.sort(mApps, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs == null || rhs == null) return 0;
                AppInfo leftAppInfo = (AppInfo)lhs;
                AppInfo rightAppInfo = (AppInfo)rhs;
                int result = 0;
                Collator collator = Collator.getInstance();
                boolean isLeftTop = false;
                boolean isRightTop = false;
                if (mSelectApps != null && !mSelectApps.isEmpty()){
                    isLeftTop = mSelectApps.indexOf(leftAppInfo.componentName) > -1;
                    isRightTop = mSelectApps.indexOf(rightAppInfo.componentName) > -1;
                }
                if (isLeftTop && !isRightTop) result = -1;
                else if (isRightTop && !isLeftTop) result = 1;
                else {
                    // Titles not starting with a Latin letter are compared by their first letter
                    String leftAppName = "";
                    String rightAppName = "";

                    if (leftAppInfo.title != null){
                        leftAppName =leftAppInfo.title.toString().trim();
                    }
                    if (leftAppName.length() == 0){
                        leftAppName = "";
                    }else {
                        // Only the first character is tested. A title such as "2048" starts with a
                        // digit, so it too is replaced by PinyinHelper's initialOf result before
                        // collation.
                        if (!leftAppName.substring(0, 1).matches("[a-zA-Z]+")) {
                            leftAppName =  PinyinHelper.getInstance().initialOf(leftAppName);
                        }
                    }
                    if (rightAppInfo.title != null){
                        rightAppName =rightAppInfo.title.toString().trim();
                    }

                    if (rightAppName.length() == 0){
                        rightAppName = "";
                    }else {
                        if (!rightAppName.substring(0, 1).matches("[a-zA-Z]+")) {
                            rightAppName =  PinyinHelper.getInstance().initialOf(rightAppName);
                        }
                    }

                    result = collator.compare(leftAppName, rightAppName);
                    // Two titles that collate equal, such as two apps named "Mail", are ordered by
                    // component name so they do not tie.
                    if (result == 0) result = leftAppInfo.componentName.compareTo(rightAppInfo.componentName);
                }
                return result;
            }
        });
        mListView.setAdapter(new SelectorAdapter());
    }

    /**
     * Saves each non-null component flattened and followed by ';', so two apps give "p/.A;q/.B;",
     * the form onCreate splits. An empty selection saves "", which the next onCreate reads as
     * nothing saved.
     */
    @Override
    protected void onStop() {
        ArrayList<ComponentName> v = mSelectApps;
        StringBuffer sbf = new StringBuffer();
        if (v != null) {
            for (ComponentName c : v) {
                if (c != null) {
                    sbf.append(c.flattenToString());
                    sbf.append(";");
                }
            }
        }
        String selectedPkgs = sbf.toString();
        LauncherPrefs.putString(LauncherApplication.getContext(), "pref_app_lock_selected_apps", selectedPkgs);
        super.onStop();
    }

    /**
     * While the setup layout is visible (no pattern stored), back opens a warning dialog instead
     * of leaving. Its positive button starts pattern setup and its negative button finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
            if(mButtonLayout.getVisibility() == View.VISIBLE){
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.LibTheme_MD_Dialog);
                builder.setTitle(R.string.app_lock_privacy_at_risk)
                        .setMessage(R.string.app_lock_privacy_at_risk_message)
                        .setPositiveButton(R.string.app_lock_protect, (dialog, which) -> {
                            ChooseLockPattern.startChooseLockActivity(this,1103);
                        }).setNegativeButton(R.string.app_lock_privacy_at_risk_exit, (dialog, which) -> {
                            finish();
                        });
                Drawable drawable = builder.getBackground();
                // Rounded corners are applied only when the builder's background is a
                // MaterialShapeDrawable.
                if(drawable instanceof MaterialShapeDrawable){
                    ((MaterialShapeDrawable) drawable).setCornerSize(getResources().getDimension(R.dimen.theme_card_round_corner));
                }
                builder.show();
            }else{
                super.onBackPressed();
            }
    }

    /**
     * Drops references to the lists and icon; the selection has already been written in onStop,
     * which runs before this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOldPkgs = null;
        mApps.clear();
        mApps = null;
        mSelectApps.clear();
        mSelectApps = null;
        mDefaultDrawable = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on first show and on return from ChooseLockPattern, so a newly saved pattern swaps the
     * protect button and count tip for the overflow menu and plain tip.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPwd = SettingData.getAppLockUnlockPattern(this);
        if (TextUtils.isEmpty(mPwd)) {
            mMore.setVisibility(View.INVISIBLE);
            if(mButtonLayout!=null) mButtonLayout.setVisibility(View.VISIBLE);
            mWithNumLayout.setVisibility(View.VISIBLE);
            mWithoutNumLayout.setVisibility(View.INVISIBLE);
        } else {
            mMore.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
            mWithNumLayout.setVisibility(View.INVISIBLE);
            mWithoutNumLayout.setVisibility(View.VISIBLE);
        }

    }
}
