package com.torrovex.launcher.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.launcher.slidingmenu.lib.SlidingMenu;

/**
 * Puts an activity's content view into a SlidingMenu, with the behind view as its menu.
 */
public class SlidingActivityHelper {
    private final Activity mActivity;
    private SlidingMenu mSlidingMenu;
    private View mViewAbove;
    private View mViewBehind;

    public SlidingActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mSlidingMenu = new SlidingMenu(mActivity);
    }

    /** Moves the content into the sliding menu once both views are set. */
    public void onPostCreate(Bundle savedInstanceState) {
        if (mViewBehind == null || mViewAbove == null) {
            throw new IllegalStateException("Both setBehindContentView must be called in onCreate in addition to setContentView.");
        }
        ViewGroup parent = (ViewGroup) mViewAbove.getParent();
        if (parent != null && mSlidingMenu.getParent() == null) {
            int index = parent.indexOfChild(mViewAbove);
            parent.removeView(mViewAbove);
            mSlidingMenu.setContent(mViewAbove);
            parent.addView(mSlidingMenu, index, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open")) {
            mSlidingMenu.showMenu();
        }
    }

    public View findViewById(int id) {
        return mSlidingMenu == null ? null : mSlidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SlidingActivityHelper.open", mSlidingMenu.isMenuShowing());
    }

    public void registerAboveContentView(View v) {
        mViewAbove = v;
    }

    public void setBehindContentView(View v) {
        mViewBehind = v;
        mSlidingMenu.setMenu(v);
    }

    /** The back key closes an open menu. */
    public boolean onKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return false;
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }
}
