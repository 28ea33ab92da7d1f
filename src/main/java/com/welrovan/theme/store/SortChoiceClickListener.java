package com.welrovan.theme.store;

import android.content.DialogInterface;

/** Stores the chosen sort mode of the latest themes and lists them again in that order. */
class SortChoiceClickListener implements DialogInterface.OnClickListener {
    final ThemeTabActivity activity;
    final int[] modes;

    SortChoiceClickListener(ThemeTabActivity activity, int[] modes) {
        this.activity = activity;
        this.modes = modes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ThemeLatestView.saveSortMode(activity, modes[which]);
        dialog.dismiss();
        activity.latestView.update();
    }
}
