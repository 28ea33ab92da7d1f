/*
 * Applies the sliding-menu helper wiring to a PreferenceActivity. The content view, the behind
 * view, view lookups, key-ups, post-create and saved state are routed to a SlidingActivityHelper
 * alongside the framework. Unlike the other variants, the helper is built before super.onCreate.
 */
package com.torrovex.launcher.slidingmenu.lib.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingPreferenceActivity extends PreferenceActivity {

    private SlidingActivityHelper mHelper;
    public void setBehindContentView(View v) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHelper.setBehindContentView(v);
    }

    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return mHelper.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // PreferenceActivity's onCreate sets its own content view, which runs the overridden
        // setContentView and therefore needs mHelper to exist already. The helper's own onCreate
        // still waits until the framework has finished.
        mHelper = new SlidingActivityHelper(this);
        super.onCreate(savedInstanceState);
        mHelper.onCreate();
    }

    /**
     * A key that the helper handles never reaches PreferenceActivity.
     */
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

    public void setContentView(int id) {
        setContentView(getLayoutInflater().inflate(id, null));
    }

    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        mHelper.registerAboveContentView(v);
    }

}
