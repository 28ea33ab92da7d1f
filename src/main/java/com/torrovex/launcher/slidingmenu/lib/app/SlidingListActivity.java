/*
 * Applies the sliding-menu helper wiring to a ListActivity and gives it a list without any layout
 * file. onCreate builds the helper and then installs a full-size ListView as the content, so the
 * list passes through the helper like any other content view. The remaining methods forward
 * lookups, key-ups, post-create and saved state to the helper after the framework has handled
 * them.
 */
package com.torrovex.launcher.slidingmenu.lib.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SlidingListActivity extends ListActivity {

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
        super.onCreate(savedInstanceState);
        mHelper = new SlidingActivityHelper(this);
        mHelper.onCreate();
        // ListActivity expects a ListView with the id android.R.id.list in its content. This step
        // must come after the helper is created, because setContentView registers the view with
        // mHelper.
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        setContentView(listView);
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
