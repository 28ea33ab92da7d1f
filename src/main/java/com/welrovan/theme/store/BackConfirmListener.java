package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.theme.store.prime.PrimeDialog;

/** Confirms leaving an online theme's page with its icon shape not applied. */
class BackConfirmListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;
    final PrimeDialog dialog;

    BackConfirmListener(ThemeDownloadActivity activity, PrimeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
