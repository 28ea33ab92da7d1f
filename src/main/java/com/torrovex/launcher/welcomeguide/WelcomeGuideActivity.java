package com.torrovex.launcher.welcomeguide;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torrovex.launcher.Launcher;
import com.welrovan.oreo.R;

/**
 * The welcome guide of the first start: one quick-setting page after another (theme, drawer
 * colour, desktop, dock, drawer style, icon size, default launcher). When a page changed how the
 * home screen looks, the home screen is built again at the end.
 */
public class WelcomeGuideActivity extends AppCompatActivity {
    /** Asks the launcher that the guide returns to for its home screen to be built again. */
    public static final String EXTRA_REBUILD = "EXTRA_REBUILD";
    static final String[] PAGES = {"theme_fragment", "drawer_fragment", "desktop_fragment",
            "all_apps_fragment", "drawer_style_fragment", "icon_size_fragment", "apply_fragment"};
    private int mPage;
    private boolean mChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_guide);
        findViewById(R.id.welcome_next).setOnClickListener(v -> next());
        if (savedInstanceState == null) {
            showPage(0);
        } else {
            mPage = savedInstanceState.getInt("welcome_page");
            mChanged = savedInstanceState.getBoolean("welcome_changed");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("welcome_page", mPage);
        outState.putBoolean("welcome_changed", mChanged);
    }

    private void showPage(int page) {
        mPage = page;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.welcome_container, new QuickSettingFragment(), PAGES[page]).commitNow();
    }

    private void next() {
        QuickSettingFragment current = (QuickSettingFragment) getSupportFragmentManager().findFragmentByTag(PAGES[mPage]);
        mChanged |= current != null && current.isChange();
        if (mPage + 1 < PAGES.length) {
            showPage(mPage + 1);
        } else {
            // the launcher draws its icons again with the chosen theme and size
            sendBroadcast(new Intent(getPackageName() + ".ACTION_APPLY_THEME").setPackage(getPackageName()));
            if (mChanged) {
                startActivity(new Intent(this, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(EXTRA_REBUILD, true));
            }
            finish();
        }
    }
}
