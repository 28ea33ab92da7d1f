/*
 * Runs one page of a welcome-guide quick setup, with the page chosen by the fragment's tag: theme,
 * drawer colour, desktop layout, dock all-apps button, drawer style, icon size, or the
 * default-launcher prompt. onCreateView stores the tag and inflates one shared layout.
 * onViewCreated then runs initView to find views and show only that page's block, initData to mark
 * the stored choice, and initListener to send clicks to onClick. onClick updates the radio
 * buttons, writes the choice through saveSetting into the launcher and theme preference stores,
 * and keeps the isChange flag that other code reads through isChange(). saveSetting, initView and
 * initData all switch on mFragmentName, and saveSetting also needs mContext, which is only
 * assigned inside initData.
 */
package com.torrovex.launcher.welcomeguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.theme.icon.ThemeIconLoader;
import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.util.ResIds;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import app.theme.icon.ThemeIconLoader;
import com.umeng.analytics.MobclickAgent;

public class QuickSettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Flag read through isChange(). Picking the second option sets it true: right side, below
     * radio, horizontal drawer or normal icon size. Picking the first sets it false: left side,
     * above radio, vertical drawer or small icon size. The third three-way option leaves it as it
     * was, and the apply page starts it at true in initData.
     */
    private boolean isChange = false;

    private TextView chooseStyle;
    private TextView chooseStyleDefaultLauncher;
    private ImageView leftStyleShow;
    private ImageView rightStyleShow;
    private ImageView centerStyleShow;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private RadioButton aboveRadio;
    private RadioButton belowRadio;
    private RelativeLayout leftSelect;
    private RelativeLayout rightSelect;
    private RelativeLayout centerSelect;

    private LinearLayout llStyle;
    private LinearLayout llChoose;
    private LinearLayout llStyleDefaultLauncher;
    private LinearLayout llChooseDefaultLauncher;
    private Resources res;
    private ImageView styleToast;
    private ImageView styleToastDefaultLauncher;
    /**
     * Host activity, assigned in initData; it stays null until then, so saveSetting cannot run
     * successfully before initData has run.
     */
    private Context mContext;
    /**
     * Page key taken from getTag() in onCreateView; every page switch uses it, and a Java switch
     * on a null String throws NullPointerException.
     */
    private String mFragmentName;

    private RadioButton rbSmall;
    private RadioButton rbNormal;
    private RadioButton rbLarge;
    private ImageView ivIconSize;
    /**
     * Icon scale chosen on the icon-size page; it is only ever assigned the literals 0.9f, 1.0f or
     * 1.1f, which is what lets saveSetting compare it with ==.
     */
    private float mSizeF;
    /**
     * Drawer layout key on the drawer-style page: "vertical", "horizontal", "vertical_section", or
     * whatever other string the preference held.
     */
    private String mStyle;
    /**
     * Container of the three small/normal/large buttons and the preview image, shown only for the
     * drawer-style and icon-size pages.
     */
    private View quickSettingIconSizeView;

    /**
     * Writes the selected option for the current page. On two-option pages, true stores the first
     * option and false the second. The drawer-style and icon-size pages ignore the argument and
     * write mStyle or mSizeF, so callers must set those fields first. An unknown page name writes
     * nothing.
     */
    private void saveSetting(boolean left) {

        switch (mFragmentName) {
            case "theme_fragment":
                if (left) {
                    // The theme package pair depends on the two build flags: with neither flag set
                    // it is emui/round, with either set it is s8/s8_no_unity; initData matches the
                    // stored theme against the same pairs.
                    if (!Utilities.IS_GS8_LAUNCHER && !Utilities.IS_GN8_LAUNCHER) {
                        ThemeIconLoader.setThemePackageName(mContext, "com.oro.launcher.o.emui");
                    } else {
                        ThemeIconLoader.setThemePackageName(mContext, "com.oro.launcher.o.s8");
                    }

                } else {
                    if (!Utilities.IS_GS8_LAUNCHER && !Utilities.IS_GN8_LAUNCHER) {
                        ThemeIconLoader.setThemePackageName(mContext, "com.oro.launcher.o.round");
                    } else {
                        ThemeIconLoader.setThemePackageName(mContext, "com.oro.launcher.o.s8_no_unity");
                    }

                }
                break;
            case "drawer_fragment":
                if (left) {
                    // Each choice stores both a style label and a drawer colour; Dark stores a
                    // fixed colour parsed from a hex string, Light a colour resource.
                    SettingData.setDrawerBgColorStyle(mContext, "Dark");
                    LauncherPrefs.putInt(getActivity(), "ui_drawer_color",
                            Color.parseColor("#DFffffff"));
                } else {
                    SettingData.setDrawerBgColorStyle(mContext, "Light");
                    LauncherPrefs.putInt(getActivity(), "ui_drawer_color",
                            getResources().getColor(R.color.allapps_icon_text_dark_color));
                }

                break;
            case "desktop_fragment":
                // Classic layout: the search bar keys are set to 1 and 0, and dock background and
                // hotseat search are off. The pixel branch below writes no search-bar keys, so
                // values from an earlier classic save remain.
                if (left) {
                    LauncherPrefs.putInt(mContext,
                            "ui_desktop_search_bar_background", 1);
                    LauncherPrefs.putInt(mContext,
                            "ui_desktop_search_bar_logo", 0);
                    LauncherPrefs.putBoolean(mContext,
                            "ui_dock_background_enable", false);
                    LauncherPrefs.putBoolean(mContext,
                            "pref_hotseat_search", false);
                } else {
                    LauncherPrefs.putBoolean(mContext, "ui_dock_background_enable", false);
                    // The navigation-bar background is only switched on when the device reports a
                    // navigation bar; otherwise that key keeps its previous value.
                    if (Utilities.hasNavBar(getResources())) {
                        LauncherPrefs.putBoolean(mContext,
                                "ui_dock_navigation_bar_bg_enable", true);
                    }
                    LauncherPrefs.putBoolean(mContext, "pref_hotseat_search", true);
                }
                break;
            case "all_apps_fragment":
                // The two flags are always written as opposites, so after a save they never
                // disagree.
                if (left) {
                    SettingData.setShowAllAppButtonSetting(mContext, true);
                    SettingData.setNoAllAppButton(mContext, false);
                } else {
                    SettingData.setShowAllAppButtonSetting(mContext, false);
                    SettingData.setNoAllAppButton(mContext, true);
                }
                break;
            case "drawer_style_fragment":
                // isChange follows the same split as onClick: vertical false, horizontal true,
                // vertical_section unchanged. An mStyle matching none of the three keys writes
                // nothing.
                if (TextUtils.equals("vertical", mStyle)) {
                    isChange = false;
                    LauncherPrefs.putString(mContext, "ui_drawer_style",
                            "vertical");
                } else if (TextUtils.equals("horizontal", mStyle)) {
                    isChange = true;
                    LauncherPrefs.putString(mContext, "ui_drawer_style",
                            "horizontal");
                } else if (TextUtils.equals("vertical_section", mStyle)) {
                    LauncherPrefs.putString(mContext, "ui_drawer_style",
                            "vertical_section");
                }
                break;
            case "icon_size_fragment":
                // Exact float comparison works because mSizeF only holds these same literals; one
                // scale goes to both desktop and drawer. Example: after tapping the large button
                // mSizeF is 1.1f, so both keys become 1.1f and isChange keeps its previous value.
                if (mSizeF == 0.9f) {
                    isChange = false;
                    ThemePrefs.putFloat(mContext, "ui_desktop_icon_scale", mSizeF);
                    ThemePrefs.putFloat(mContext, "ui_drawer_icon_scale", mSizeF);
                } else if (mSizeF == 1.0f) {
                    isChange = true;
                    ThemePrefs.putFloat(mContext, "ui_desktop_icon_scale", mSizeF);
                    ThemePrefs.putFloat(mContext, "ui_drawer_icon_scale", mSizeF);
                } else if (mSizeF == 1.1f) {
                    ThemePrefs.putFloat(mContext, "ui_desktop_icon_scale", mSizeF);
                    ThemePrefs.putFloat(mContext, "ui_drawer_icon_scale", mSizeF);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single handler for every view registered in initListener. The case numbers follow the order
     * of the ids passed to ResIds.indexOf, so a new id must be appended to that list with a case
     * using its index.
     */
    @Override
    public void onClick(View view) {

        switch (ResIds.indexOf(view.getId(), R.id.style_toast, R.id.style_toast_default_launcher, R.id.left_select, R.id.right_select, R.id.rb_small, R.id.rb_normal, R.id.rb_large, R.id.above_radio, R.id.below_radio)) {
            case 0: // style_toast
            case 1: // style_toast_default_launcher
                // Both help icons show the same page-specific message; the all-apps page uses the
                // dock text and the apply page the default-launcher text.
                switch (mFragmentName) {
                    case "theme_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_theme_toast), Toast.LENGTH_SHORT).show();
                        break;
                    case "drawer_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_drawer_toast), Toast.LENGTH_SHORT).show();
                        break;
                    case "desktop_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_desktop_toast), Toast.LENGTH_SHORT).show();
                        break;
                    case "all_apps_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_dock_toast), Toast.LENGTH_SHORT).show();
                        break;
                    case "drawer_style_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_drawer_style_toast), Toast.LENGTH_SHORT).show();
                        break;
                    case "icon_size_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_icon_size_toast), Toast.LENGTH_SHORT).show();
                        break;
                    case "apply_fragment":
                        Toast.makeText(mContext, res.getString(R.string.quick_set_default_launcher_toast), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            case 2: // left_select
                // The other radio is unchecked explicitly so only one shows as selected. isChange
                // is assigned after saveSetting, so this value is what remains.
                if (rightRadio.isChecked()) {
                    rightRadio.setChecked(false);
                }
                leftRadio.setChecked(true);
                saveSetting(true);
                isChange = false;
                break;
            case 3: // right_select
                if (leftRadio.isChecked()) {
                    leftRadio.setChecked(false);
                }
                rightRadio.setChecked(true);
                saveSetting(false);
                isChange = true;
                break;
            // The small/normal/large buttons double as the three drawer-style choices. Each
            // handler clears the other two, swaps the preview, sets mStyle or mSizeF and then
            // saves. On any other page they still call saveSetting(false), which stores the second
            // option of a two-option page; initView keeps this row GONE on those pages.
            case 4: // rb_small
                if (rbNormal.isChecked()) {
                    rbNormal.setChecked(false);
                }
                if (rbLarge.isChecked()) {
                    rbLarge.setChecked(false);
                }
                rbSmall.setChecked(true);
                switch (mFragmentName) {
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_vertical));
                        mStyle = "vertical";
                        saveSetting(false);
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_small));
                        // The field must be set before saveSetting, which reads it instead of the
                        // boolean argument.
                        mSizeF = 0.9f;
                        saveSetting(false);
                        break;
                    default:
                        saveSetting(false);
                        break;
                }
                break;
            case 5: // rb_normal
                if (rbSmall.isChecked()) {
                    rbSmall.setChecked(false);
                }
                if (rbLarge.isChecked()) {
                    rbLarge.setChecked(false);
                }
                rbNormal.setChecked(true);
                switch (mFragmentName) {
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_horizontal));
                        mStyle = "horizontal";
                        saveSetting(false);
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_meduim));
                        mSizeF = 1.0f;
                        saveSetting(false);
                        break;
                    default:
                        saveSetting(false);
                        break;
                }
                break;
            case 6: // rb_large
                if (rbSmall.isChecked()) {
                    rbSmall.setChecked(false);
                }
                if (rbNormal.isChecked()) {
                    rbNormal.setChecked(false);
                }
                rbLarge.setChecked(true);
                switch (mFragmentName) {
                    case "drawer_style_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_classfy));
                        mStyle = "vertical_section";
                        saveSetting(false);
                        break;
                    case "icon_size_fragment":
                        ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_big));
                        mSizeF = 1.1f;
                        saveSetting(false);
                        break;
                    default:
                        saveSetting(false);
                        break;
                }
                break;
            // Above and below on the default-launcher page only record the answer in isChange;
            // nothing is written to preferences here.
            case 7: // above_radio
                isChange = false;
                if (belowRadio.isChecked()) {
                    belowRadio.setChecked(false);
                }
                aboveRadio.setChecked(true);
                break;
            case 8: // below_radio
                isChange = true;
                if (aboveRadio.isChecked()) {
                    aboveRadio.setChecked(false);
                }
                belowRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads each page's stored value, labels the options and checks the matching one. Most pages
     * only read, but the desktop page also writes through saveSetting. Also assigns mContext and
     * res, which onClick and saveSetting rely on.
     */
    private void initData() {
        mContext = getActivity();
        res = mContext.getResources();
        switch (mFragmentName) {
            case "theme_fragment":
                leftStyleShow.setImageResource(R.drawable.quick_set_theme_left);
                rightStyleShow.setImageResource(R.drawable.quick_set_theme_right);
                leftRadio.setText(res.getString(R.string.quick_set_theme_left));
                rightRadio.setText(res.getString(R.string.quick_set_theme_right));
                chooseStyle.setText(res.getString(R.string.quick_set_style_theme));

                // Any stored theme outside the expected pair falls back to the left option, so one
                // of the two radios is always checked.
                String theme = ThemeIconLoader.getThemePackageName(mContext);
                if (!Utilities.IS_GS8_LAUNCHER && !Utilities.IS_GN8_LAUNCHER) {
                    if (TextUtils.equals("com.oro.launcher.o.emui", theme)) {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    } else if (TextUtils.equals("com.oro.launcher.o.round", theme)) {
                        leftRadio.setChecked(false);
                        rightRadio.setChecked(true);
                    } else {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    }
                } else {
                    if (TextUtils.equals("com.oro.launcher.o.s8", theme)) {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    } else if (TextUtils.equals("com.oro.launcher.o.s8_no_unity", theme)) {
                        leftRadio.setChecked(false);
                        rightRadio.setChecked(true);
                    } else {
                        leftRadio.setChecked(true);
                        rightRadio.setChecked(false);
                    }
                    // With either build flag set, both labels are replaced by the s8 texts after
                    // the page texts were applied above.
                    leftRadio.setText(res.getString(R.string.android_o_s8_unity_theme));
                    rightRadio.setText(res.getString(R.string.android_o_s8_theme));
                }
                break;
            case "drawer_fragment":
                leftStyleShow.setImageResource(R.drawable.quick_set_drawer_dark);
                rightStyleShow.setImageResource(R.drawable.quick_set_drawer_light);
                leftRadio.setText(res.getString(R.string.quick_set_drawer_dark));
                rightRadio.setText(res.getString(R.string.quick_set_drawer_light));
                chooseStyle.setText(res.getString(R.string.quick_set_style_drawer_color));

                String drawerBgColorStyle = SettingData.getDrawerBgColorStyle(mContext);
                // The condition is true for everything except exactly "Light", including null, so
                // only a stored "Light" selects the right option. Example: "dark" in lower case or
                // an empty value selects the left side.
                if ((drawerBgColorStyle != null && drawerBgColorStyle.equals("Dark"))
                        || (drawerBgColorStyle == null) || !drawerBgColorStyle.equals("Light")) {
                    leftRadio.setChecked(true);
                    rightRadio.setChecked(false);

                } else if (drawerBgColorStyle != null && drawerBgColorStyle.equals("Light")) {
                    leftRadio.setChecked(false);
                    rightRadio.setChecked(true);
                }

                break;
            case "desktop_fragment":
                leftStyleShow.setImageResource(R.drawable.quick_set_desktop_classic);
                rightStyleShow.setImageResource(R.drawable.quick_set_desktop_pixel);
                leftRadio.setText(res.getString(R.string.quick_set_desktop_classic));
                rightRadio.setText(res.getString(R.string.quick_set_desktop_pixel));

                boolean isPixelDesktopStyle = ThemePrefs.getBoolean(getContext(),
                        "pref_hotseat_search", R.bool.show_hotseat_search);

                // Unlike the other pages, opening this one re-saves the current layout. The dock
                // and search bar keys are rewritten to match the hotseat search value each time
                // the view is created.
                if (!isPixelDesktopStyle) {
                    leftRadio.setChecked(true);
                    rightRadio.setChecked(false);
                    isChange = false;
                    saveSetting(true);
                } else {
                    leftRadio.setChecked(false);
                    rightRadio.setChecked(true);
                    isChange = true;
                    saveSetting(false);
                }

                chooseStyle.setText(res.getString(R.string.quick_set_style_desktop));
                break;
            case "all_apps_fragment":
                leftStyleShow.setImageResource(R.drawable.quick_set_dock_allapps);
                rightStyleShow.setImageResource(R.drawable.quick_set_dock_no_allapps);
                leftRadio.setText(res.getString(R.string.quick_set_dock_allapps));
                rightRadio.setText(res.getString(R.string.quick_set_dock_no_allapps));
                chooseStyle.setText(res.getString(R.string.quick_set_style_dock));

                // Only the show-button setting decides the checked side; the no-button flag is not
                // read here.
                boolean showAllAppButton = SettingData.getShowAllAppButtonSetting(mContext);
                if (showAllAppButton) {
                    leftRadio.setChecked(true);
                    rightRadio.setChecked(false);
                } else {
                    leftRadio.setChecked(false);
                    rightRadio.setChecked(true);
                }
                break;
            case "drawer_style_fragment":
                chooseStyle.setText(res.getString(R.string.quick_set_style_drawer_style));
                // The three size buttons are relabelled with fixed literal texts for the three
                // drawer styles.
                rbSmall.setText("Vertical");
                rbNormal.setText("Horizontal");
                rbLarge.setText("Vertical+Sections");

                // If the stored style matches none of the three keys, no radio is changed, no
                // preview is set, and isChange keeps its earlier value.
                mStyle = ThemePrefs.getString(
                        mContext, "ui_drawer_style", R.string.default_drawer_style_orientation);
                if (TextUtils.equals("vertical", mStyle)) {
                    isChange = false;
                    rbSmall.setChecked(true);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(false);

                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_vertical));

                } else if (TextUtils.equals("horizontal", mStyle)) {
                    isChange = true;
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(true);
                    rbLarge.setChecked(false);

                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_horizontal));

                } else if (TextUtils.equals("vertical_section", mStyle)) {
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(true);

                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_drawer_dark_classfy));
                }
                break;
            case "icon_size_fragment":
                chooseStyle.setText(res.getString(R.string.quick_set_style_icon_size));
                rbSmall.setText(R.string.small_icon);
                rbNormal.setText(R.string.normal_icon);
                rbLarge.setText(R.string.large_icon);

                // Any stored scale is snapped into one of three buckets. Below 1.0 selects small
                // with mSizeF 0.9f, exactly 1.0 selects normal, and above 1.0 selects large with
                // mSizeF 1.1f. Example: a stored 0.85 shows small, and a later save writes 0.9.
                // NaN matches no branch.
                float sizeF = ThemePrefs.getFloatCustomDefault(
                        mContext, "ui_desktop_icon_scale", 1.0f);
                // Set before the branches so a scale matching none of them still leaves a value
                // saveSetting recognises.
                mSizeF = 1.0f;
                if (sizeF < 1.0f) {
                    isChange = false;
                    rbSmall.setChecked(true);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(false);

                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_small));

                    mSizeF = 0.9f;
                } else if (sizeF == 1.0f) {
                    isChange = true;
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(true);
                    rbLarge.setChecked(false);

                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_meduim));
                } else if (sizeF > 1.0f) {
                    rbSmall.setChecked(false);
                    rbNormal.setChecked(false);
                    rbLarge.setChecked(true);

                    ivIconSize.setImageDrawable(getResources().getDrawable(R.drawable.quick_set_desktop_size_big));

                    mSizeF = 1.1f;
                }
                break;
            case "apply_fragment":
                centerStyleShow.setImageResource(R.drawable.quick_set_default_launcher);
                aboveRadio.setText(res.getString(R.string.quick_set_default_launcher));
                belowRadio.setText(res.getString(R.string.quick_set_default_launcher_later));
                chooseStyleDefaultLauncher.setText(res.getString(R.string.quick_set_style_default_launcher));
                // The "later" option is selected by default
                isChange = true;
                aboveRadio.setChecked(false);
                belowRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * For the two-option pages the containing rows leftSelect and rightSelect are registered, not
     * the radio buttons inside them. The set of views matches the id list in onClick.
     */
    private void initListener() {
        styleToast.setOnClickListener(this);
        leftSelect.setOnClickListener(this);
        rightSelect.setOnClickListener(this);
        rbSmall.setOnClickListener(this);
        rbNormal.setOnClickListener(this);
        rbLarge.setOnClickListener(this);
        styleToastDefaultLauncher.setOnClickListener(this);
        aboveRadio.setOnClickListener(this);
        belowRadio.setOnClickListener(this);
    }

    /**
     * Finds every view of the shared layout whatever the page and gives each radio the ring
     * drawable. It then shows only the block the page uses: the left/right pair for two-option
     * pages, the three-button row for drawer style and icon size, and the above/below pair for the
     * default-launcher page. Unknown page names leave visibility as inflated.
     */
    private void initView(View view) {

        llStyle = (LinearLayout) view.findViewById(R.id.setting_drawer_style);
        llChoose = (LinearLayout) view.findViewById(R.id.setting_drawer_style_choose);
        chooseStyle = (TextView) view.findViewById(R.id.choose_style);
        styleToast = (ImageView) view.findViewById(R.id.style_toast);
        leftSelect = (RelativeLayout) view.findViewById(R.id.left_select);
        rightSelect = (RelativeLayout) view.findViewById(R.id.right_select);
        leftRadio = (RadioButton) view.findViewById(R.id.left_radio);
        rightRadio = (RadioButton) view.findViewById(R.id.right_radio);
        leftStyleShow = (ImageView) view.findViewById(R.id.left_style_show);
        rightStyleShow = (ImageView) view.findViewById(R.id.right_style_show);
        setRadioDrawable(leftRadio);
        setRadioDrawable(rightRadio);

        quickSettingIconSizeView = (View) view.findViewById(R.id.quick_setting_icon_size);
        rbSmall = (RadioButton) view.findViewById(R.id.rb_small);
        rbNormal = (RadioButton) view.findViewById(R.id.rb_normal);
        rbLarge = (RadioButton) view.findViewById(R.id.rb_large);
        ivIconSize = (ImageView) view.findViewById(R.id.iv_icon_size);
        setRadioDrawable(rbSmall);
        setRadioDrawable(rbNormal);
        setRadioDrawable(rbLarge);

        llStyleDefaultLauncher = (LinearLayout) view.findViewById(R.id.setting_drawer_style_default_launcher);
        llChooseDefaultLauncher = (LinearLayout) view.findViewById(R.id.setting_drawer_choose_default_launcher);
        chooseStyleDefaultLauncher = (TextView) view.findViewById(R.id.choose_style_default_launcher);
        styleToastDefaultLauncher = (ImageView) view.findViewById(R.id.style_toast_default_launcher);
        centerSelect = (RelativeLayout) view.findViewById(R.id.center_select);
        aboveRadio = (RadioButton) view.findViewById(R.id.above_radio);
        belowRadio = (RadioButton) view.findViewById(R.id.below_radio);
        centerStyleShow = (ImageView) view.findViewById(R.id.center_style_show);
        setRadioDrawable(aboveRadio);
        setRadioDrawable(belowRadio);

        switch (mFragmentName) {
            case "theme_fragment":
            case "drawer_fragment":
            case "desktop_fragment":
            case "all_apps_fragment":
                llStyle.setVisibility(View.VISIBLE);
                llChoose.setVisibility(View.VISIBLE);
                quickSettingIconSizeView.setVisibility(View.GONE);
                llStyleDefaultLauncher.setVisibility(View.GONE);
                llChooseDefaultLauncher.setVisibility(View.GONE);
                break;
            case "drawer_style_fragment":
            case "icon_size_fragment":
                llStyle.setVisibility(View.VISIBLE);
                llChoose.setVisibility(View.GONE);
                quickSettingIconSizeView.setVisibility(View.VISIBLE);
                llStyleDefaultLauncher.setVisibility(View.GONE);
                llChooseDefaultLauncher.setVisibility(View.GONE);
                break;
            case "apply_fragment":
                llStyle.setVisibility(View.GONE);
                llChoose.setVisibility(View.GONE);
                quickSettingIconSizeView.setVisibility(View.GONE);
                llStyleDefaultLauncher.setVisibility(View.VISIBLE);
                llChooseDefaultLauncher.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: initData needs the views found by initView, and listeners come last so no
     * click reaches onClick before mContext and res are set. Each step has its own try, so a
     * failure is reported through MobclickAgent.reportError and the next step still runs, which
     * can leave the page partly set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            initView(view);
        } catch (Exception e) {
            MobclickAgent.reportError(getContext(), e);
        }

        try {
            initData();
        } catch (Exception e) {
            MobclickAgent.reportError(getContext(), e);
        }

        try {
            initListener();
        } catch (Exception e) {
            MobclickAgent.reportError(getContext(), e);
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its current bounds, so the bounds are set first to
     * a square 20dp wide, converted to pixels. The ring goes on the left, and the other three
     * compound drawable slots are set to null.
     */
    private void setRadioDrawable(RadioButton radioButton) {
        Drawable ringDrawable = getResources().getDrawable(R.drawable.quick_set_selector);
        ringDrawable.setBounds(0, 0, Utilities.pxFromDp(20,
                        this.getResources().getDisplayMetrics()),
                Utilities.pxFromDp(20,
                        this.getResources().getDisplayMetrics()));
        radioButton.setCompoundDrawables(ringDrawable, null, null, null);
    }

    /**
     * The tag given when the fragment was added picks the page; it is stored here because
     * onViewCreated, which runs after this method, switches on it. The view is inflated without
     * attaching it to container, since the fragment manager adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentName = getTag();
        View view = inflater.inflate(R.layout.quick_setting_fragment, container, false);
        return view;
    }

    /**
     * Returns the flag described at its field; it reflects the last click or the state loaded by
     * initData, not whether any preference was written.
     */
    public boolean isChange() {
        return isChange;
    }
}
