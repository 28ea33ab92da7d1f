package com.example.search;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the search field searches the web.
 */
class SearchKeyListener implements View.OnKeyListener {
    private final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.performSearch();
            return true;
        }
        return false;
    }
}
