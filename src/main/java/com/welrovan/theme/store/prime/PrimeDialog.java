package com.welrovan.theme.store.prime;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.oreo.R;

/**
 * Asks whether to leave a theme page whose chosen icon shape is not applied yet; its confirm
 * button runs the listener (which leaves the page).
 */
public class PrimeDialog {
    private final AlertDialog dialog;
    private View.OnClickListener listener;

    public PrimeDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.theme_iconshape_not_applied)
                .setPositiveButton(R.string.theme_iconshape_leave, null)
                .setNegativeButton(R.string.theme_lib_cancel, null)
                .create();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
