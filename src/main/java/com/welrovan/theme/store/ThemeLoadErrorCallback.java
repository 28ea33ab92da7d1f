package com.welrovan.theme.store;

import app.system.ResultCallback;

/** The latest themes are loaded: the grid shows them. */
class ThemeLoadErrorCallback implements ResultCallback {
    final ThemeLatestView view;

    ThemeLoadErrorCallback(ThemeLatestView view) {
        this.view = view;
    }

    @Override
    public void back(String result, int code) {
        ThemeLatestView.postInitialLoad(view);
    }
}
