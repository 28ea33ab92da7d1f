package com.torrovex.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.welrovan.oreo.R;

/**
 * A dialog of the given layout with a positive and a negative button (ids rate_positive and
 * rate_negative); either button closes it after its listener ran.
 */
public class RateDialog extends Dialog {
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public RateDialog(Activity activity, int layoutRes) {
        super(activity);
        setContentView(layoutRes);
        findViewById(R.id.rate_positive).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            dismiss();
        });
        findViewById(R.id.rate_negative).setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
            dismiss();
        });
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
    }
}
