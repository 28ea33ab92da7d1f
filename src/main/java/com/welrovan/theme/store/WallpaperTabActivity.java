package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.WpaperConfigService;

import java.util.ArrayList;

/**
 * The store's WALLPAPER tab: the wallpaper categories, the latest online wallpapers (whose list
 * it fetches anew when it opens) and the live wallpapers.
 */
public class WallpaperTabActivity extends Activity {
    /** Whether this is the launcher flavour whose wallpapers open in the cropper. */
    public static boolean isWinnerLauncher;
    private final ArrayList<View> pages = new ArrayList<>();
    private ViewPager viewPager;
    private ThemeTab tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isWinnerLauncher = "com.winner.launcher".equals(getPackageName());
        WpaperConfigService.refreshConfig(this);
        setContentView(R.layout.mine_tab_activity);
        tabs = findViewById(R.id.indicator_layout);
        viewPager = findViewById(R.id.viewpage);
        TabView categories = new WallpaperCategoryView(this, null);
        TabView latest = new WallpaperLatestView(this, null);
        TabView live = (TabView) getLayoutInflater().inflate(R.layout.live_wallpaper_tab_view, null);
        String[] titles = {getString(R.string.theme_categories_tab_name), getString(R.string.theme_latest_tab_name),
                getString(R.string.theme_live_tab_name)};
        for (TabView page : new TabView[]{categories, latest, live}) {
            page.onCreate(savedInstanceState);
            page.onStart();
            int index = pages.size();
            tabs.addTab(index, titles[index], v -> selectPage(index));
            pages.add(page);
        }
        viewPager.setAdapter(new ThemePagerAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        selectPage(getIntent().getIntExtra("EXTRA_CURRENT_THEME", 0));
        registerReceiver(onlineReceiver, new IntentFilter("com.welrovan.theme_WALLPAPER_ONLINE_ACTION"));
    }

    /** The online wallpaper list has come: the pages show it. */
    private final BroadcastReceiver onlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (View page : pages) {
                ((TabView) page).update();
            }
        }
    };

    void selectPage(int index) {
        viewPager.setCurrentItem(index);
        tabs.setCurrentTab(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (View page : pages) {
            ((TabView) page).onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (View page : pages) {
            ((TabView) page).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onlineReceiver);
        for (View page : pages) {
            ((TabView) page).onDestroy();
        }
    }
}
