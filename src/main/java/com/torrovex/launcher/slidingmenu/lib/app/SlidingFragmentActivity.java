/*
 * Gives a FragmentActivity the same sliding-menu wiring as the AppCompat variant. A
 * SlidingActivityHelper built in onCreate receives the behind view, every content view, key-ups,
 * post-create and saved state, and it supplies the SlidingMenu returned by getSlidingMenu. mHelper
 * is null until onCreate, so none of these methods may run earlier.
 */
package com.torrovex.launcher.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.torrovex.launcher.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingActivityHelper mHelper;
    public void setBehindContentView(View v) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHelper.setBehindContentView(v);
    }

    /**
     * A null from the activity's own views sends the search on to the helper.
     */
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null)
            return v;

        return mHelper.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SlidingActivityHelper(this);
        mHelper.onCreate();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = mHelper.onKeyUp(keyCode);
        if (b) return b;
        return super.onKeyUp(keyCode, event);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHelper.onSaveInstanceState(outState);
    }

    /**
     * Inflating with a null root drops the XML params of the layout's root; the next overload
     * replaces them with MATCH_PARENT in both directions.
     */
    public void setContentView(int id) {
        setContentView(getLayoutInflater().inflate(id, null));
    }

    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The framework attaches the view first, and only then does the helper register it as the
     * content above the menu.
     */
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        mHelper.registerAboveContentView(v);
    }

    public SlidingMenu getSlidingMenu() {
        return mHelper.getSlidingMenu();
    }

}
