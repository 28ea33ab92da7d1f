/*
 * Hosts the theme store as a two-page ViewPager, with a ThemeTab strip kept in step: page 0 shows
 * the latest themes and page 1 the categories. onCreate loads the theme config, flags small
 * screens and builds both TabViews by hand. The activity then forwards its onStart, onStop and
 * onDestroy calls to those views. A sort icon, shown only on page 0, opens a single-choice dialog
 * that starts on the stored sort mode. A ThemeTabReceiver listens for theme install and uninstall
 * broadcasts.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

public class ThemeTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView sortIcon;
    private ThemeTab tabLayout;
    boolean permissionChecked;
    /**
     * True when the running package name equals one fixed name; it only changes the sort icon's
     * tint.
     */
    boolean isWinnerApp;
    // 上一次滑动松手后,指定的界面索引位置
    private int currentPage;

    private ArrayList<View> pageViews = new ArrayList<View>();
    TabView latestView;
    TabView categoryView;
    /**
     * Static, so it is shared across instances, and once set true nothing here clears it.
     */
    public static boolean isSmallScreen;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.theme_tab_activity);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On API 23 and up the config is loaded here only when permission is already held.
        // Otherwise a non-cancelable dialog is shown, and onCreate itself does not load it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtils.hasPermission(this)) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.theme_request_permission_toast)
                        .setCancelable(false)
                        .setPositiveButton(R.string.got_it,
                                new PermissionDialogClickListener(this)
                        ).show();
            } else {
                try {
                    ThemeConfigService.loadConfig(this);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                ThemeConfigService.loadConfig(this);
            } catch (Exception e) {
            }
        }

        //判断是否小屏
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Diagonal in pixels divided by densityDpi gives inches. For 480x800 at 240 dpi:
        // sqrt(230400+640000) ≈ 933, and 933/240 ≈ 3.9, which is under 4.1, so the screen is
        // small. 1080x1920 at 480 gives about 4.6, which is not.
        double y = Math.pow(display.getWidth(), 2);
        double z = Math.pow(display.getHeight(), 2);
        float diagonalDpi = (float) Math.sqrt(y + z);//屏幕对角线分辨率像素数
        float screenSize = diagonalDpi / dm.densityDpi;
        if (screenSize < 4.1)
            isSmallScreen = true;

        Window window = getWindow();
        if (window != null) {
            // With no window background, only the layout draws behind the pages.
            window.setBackgroundDrawable(null);
        }

        ThemeIconLoader.getThemePackageName(this);
        latestView = new ThemeLatestView(ThemeTabActivity.this, null);
        // TabView.onCreate is called here by hand with the activity's bundle; the framework does
        // not call it.
        latestView.onCreate(savedInstanceState);
        categoryView = new ThemeCategoryView(ThemeTabActivity.this,
                null, 0);
        categoryView.onCreate(savedInstanceState);
        isWinnerApp = "com.winner.launcher".equals(getPackageName());

        tabLayout = (ThemeTab) findViewById(R.id.indicator_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // 排序图标
        sortIcon = (ImageView) findViewById(R.id.theme_sort);
        if (isWinnerApp) {
            // mutate() stops the tint from reaching other users of the same drawable.
            Drawable icon = sortIcon.getDrawable().mutate();
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.winner_theme_primary_color));
            sortIcon.setImageDrawable(icon);
        }
        // 把两个容器装在集合中
        pageViews.add(latestView);
        // Tab indices must match the order of pageViews: latest at 0, categories at 1.
        tabLayout.addTab(0,
                getString(R.string.theme_latest_tab_name),
                new LatestTabClickListener(this));
        pageViews.add(categoryView);
        tabLayout.addTab(1,
                getString(R.string.theme_categories_tab_name),
                new CategoryTabClickListener(this)
        );
        currentPage = 0;
        // 设置适配器
        viewPager.setAdapter(new ThemePagerAdapter(pageViews));
        viewPager.setCurrentItem(currentPage);
        tabLayout.setCurrentTab(currentPage);

        // Page changes reach selectPage through onPageSelected.
        viewPager.setOnPageChangeListener(this);
        tabLayout.setViewPager(viewPager);

        sortIcon.setOnClickListener(new SortIconClickListener(this));

        receiver = new ThemeTabReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    /**
     * Moves the pager and tab only when the page actually changes, so selecting the current page
     * does not set it again. The chosen view's onStart and the sort icon toggle run on each call.
     * Pages other than 0 and 1 get neither.
     */
    protected void selectPage(int page) {
        if (currentPage != page && viewPager != null) {
            currentPage = page;
            viewPager.setCurrentItem(currentPage);
            tabLayout.setCurrentTab(currentPage);
        }
        if (page == 0) {
            if (latestView != null) {
                latestView.onStart();
                sortIcon.setVisibility(View.VISIBLE);
            }
        }
        if (page == 1) {
            if (categoryView != null) {
                categoryView.onStart();
                sortIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryView != null) {
            categoryView.onDestroy();
        }
        if (latestView != null) {
            latestView.onDestroy();
        }
        // Unregisters once the receiver that was registered for two actions.
        unregisterReceiver(receiver);
        PermissionUtils.release(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (categoryView != null) {
            categoryView.onStart();
        }
        if (latestView != null) {
            latestView.onStart();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (categoryView != null) {
            categoryView.onStop();
        }
        if (latestView != null) {
            latestView.onStop();
        }
    }

    /**
     * Item i of the sort string array maps to mode i through {0, 1, 2}. The checked item starts at
     * the mode stored by ThemeLatestView.
     */
    static void showSortDialog(final ThemeTabActivity activity) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.LibTheme_MD_Dialog);
        builder.setTitle(R.string.theme_sort);
        builder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.theme_sort_array),
                ThemeLatestView.getSortMode(activity),
                new SortChoiceClickListener(activity, new int[]{0, 1, 2})
        );
        //set Dialog background corner
        Drawable background = builder.getBackground();
        // Only a MaterialShapeDrawable background takes a corner size; any other background keeps
        // its default shape.
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            shapeDrawable.setCornerSize(activity.getResources().getDimension(R.dimen.theme_card_round_corner));
        }
        builder.show();
    }
}
