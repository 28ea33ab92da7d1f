/*
 * Hosts three pages, themes, icon packs and wallpapers, in a ViewPager that is kept in step with a
 * tab indicator. onCreate reads the applied theme package, passes it to the theme and icon pack
 * pages, runs each page's onCreate, and registers one receiver for three broadcast actions. The
 * start, stop, result and destroy callbacks are forwarded to every page. onResume refreshes the
 * theme and icon pack pages only when the stored theme package has changed, and onStart refreshes
 * all three pages while pendingRefresh is set.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Tabs for themes, icon packs and wallpapers. You can switch by sliding left and right.
 */
public class MineTabActivity extends Activity implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private int currentPage;
    private ThemeTab tabIndicator;

    TabView themeView;
    TabView iconPackView;
    private TabView wallpaperView;
    /**
     * The theme package last handed to the pages; onResume compares it with the stored value to
     * decide whether to refresh.
     */
    String currentThemePackage;

    private BroadcastReceiver receiver;

    /**
     * When true at onStart, all three pages are updated and the flag is cleared.
     */
    boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileUtils2.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_tab_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String applyPackage = ThemeIconLoader.getThemePackageName(this);
        if (TextUtils.isEmpty(applyPackage)) {
            applyPackage = ThemeIconLoader.getThemePackageName(this);
        }
        currentThemePackage = applyPackage;
        themeView = (TabView) LayoutInflater.from(this).inflate(R.layout.mine_theme_container, null);
        // setApply must come before onCreate, since MineIconPackView works out the applied item
        // from applyPackage while it builds its list in onCreate.
        themeView.setApply(applyPackage);
        themeView.onCreate(savedInstanceState);

        iconPackView = new MineIconPackView(this);
        iconPackView.setApply(applyPackage);

        iconPackView.onCreate(savedInstanceState);

        wallpaperView = new MineWallpaperView(this);
        wallpaperView.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }

        tabIndicator = (ThemeTab) findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        pageViews.add(themeView);
        tabIndicator.addTab(0, getString(R.string.play_wallpaper_tab_theme), new ThemeTabListener(this));

        pageViews.add(iconPackView);
        tabIndicator.addTab(1, getString(R.string.play_wallpaper_tab_iconpack), new IconPackTabListener(this));

        pageViews.add(wallpaperView);
        tabIndicator.addTab(2, getString(R.string.play_wallpaper_tab_wallpaper),
                new WallpaperTabListener(this));
        // Only an extra of 1 opens the icon pack page; 0, a missing extra, or any other value such
        // as 2 opens the theme page, so the wallpaper page can't be chosen this way.
        int position = getIntent().getIntExtra("EXTRA_CURRENT_THEME", 0);
        if (position == 1) {
            currentPage = 1;
        } else {
            currentPage = 0;
        }

        viewPager.setAdapter(new ThemePagerAdapter(pageViews));
        viewPager.setCurrentItem(currentPage);
        tabIndicator.setCurrentTab(currentPage);
        // Swipes reach selectPage through onPageSelected, which keeps currentPage and the
        // indicator in step with the pager.
        viewPager.setOnPageChangeListener(this);

        tabIndicator.setViewPager(viewPager);
        // One receiver instance is registered under three filters, so the single
        // unregisterReceiver in onDestroy removes all three registrations.
        receiver = new ThemeActionReceiver(this);

        IntentFilter filter = new IntentFilter("com.welrovan.themeaction_uninstalled_theme");
        registerReceiver(receiver, filter);

        filter = new IntentFilter("com.welrovan.themeaction_installed_theme");
        registerReceiver(receiver, filter);


        filter = new IntentFilter("action_download_and_apply_theme");
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void selectPage(int index) {
        // A request for the page already shown is ignored; otherwise the index is recorded and
        // both the pager and the indicator are moved to it.
        if (currentPage == index) {
            return;
        }
        if (viewPager != null) {
            currentPage = index;
            viewPager.setCurrentItem(currentPage);
            tabIndicator.setCurrentTab(currentPage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three pages, with no filtering by requestCode here.
        themeView.onActivityResult(requestCode, resultCode, data);
        iconPackView.onActivityResult(requestCode, resultCode, data);
        wallpaperView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeView != null) {
            themeView.onDestroy();
        }

        if (iconPackView != null) {
            iconPackView.onDestroy();
        }

        if (wallpaperView != null) {
            wallpaperView.onDestroy();
        }
        unregisterReceiver(receiver);
         PermissionUtils.release(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (themeView != null) {
            // TextUtils.equals treats two nulls as equal, so a theme that is still unset counts as
            // no change. On a change, the theme and icon pack pages both get the new package and
            // rebuild, while the wallpaper page is left alone.
            String selectedTheme = ThemeIconLoader.getThemePackageName(this);

            if (!TextUtils.equals(currentThemePackage, selectedTheme)) {
                currentThemePackage = selectedTheme;
                themeView.setApply(selectedTheme);
                themeView.update();

                if (iconPackView != null) {
                    iconPackView.setApply(selectedTheme);
                    iconPackView.update();
                }
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (themeView != null) {
            themeView.onStart();
        }

        if (iconPackView != null) {
            iconPackView.onStart();
        }

        if (wallpaperView != null) {
            wallpaperView.onStart();
        }

        // All three pages are refreshed here, after each one's onStart has run.
        if (pendingRefresh) {
            themeView.update();
            iconPackView.update();
            wallpaperView.update();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (themeView != null) {
            themeView.onStop();
        }

        if (iconPackView != null) {
            iconPackView.onStop();
        }

        if (wallpaperView != null) {
            wallpaperView.onStop();
        }

    }
}
