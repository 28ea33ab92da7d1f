package com.welrovan.theme.store;

/** Shows the loaded latest themes in the grid. */
class ThemeLatestRefreshTask implements Runnable {
    final ThemeLatestView view;

    ThemeLatestRefreshTask(ThemeLatestView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.adapter != null) {
            view.adapter.notifyDataSetChanged();
        }
    }
}
