package com.torrovex.launcher.slidingmenu;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torrovex.launcher.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welrovan.oreo.R;

/**
 * An activity with the sidebar as its sliding menu; the menu's frame holds the sidebar.
 */
public class BaseActivity extends SlidingFragmentActivity {
    /** Whether the sidebar is in use, so the tutorial can show it. */
    public static boolean isSideBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout menuFrame = new FrameLayout(this);
        menuFrame.setId(R.id.menu_frame);
        setBehindContentView(menuFrame);
        SampleListFragment sidebar = new SampleListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, sidebar).commit();
        getSlidingMenu().setOnClosedListener(sidebar::onSlidMenuClosed);
    }
}
