package com.welrovan.theme.store.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The store's busy dialog: a ProgressDialog shown with the given layout (its text view
 * "message" shows the message) at the given gravity.
 */
public class LoadingDialog extends ProgressDialog {
    private final int layoutRes;
    private int gravity = Gravity.CENTER;
    private CharSequence text;

    public LoadingDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        getWindow().setGravity(gravity);
        setMessage(text);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setMessage(CharSequence message) {
        text = message;
        TextView view = findViewById(com.welrovan.oreo.R.id.message);
        if (view != null) {
            view.setText(message);
        }
    }
}
