package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for a third-party Material switch that is not served, under the names the code calls
 * (some of them obfuscated: b_2 is its change listener, j sets it, h and i set the state without
 * telling it). Backed by the platform Switch.
 */
public class Switch extends android.widget.Switch {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }

    public interface b_2 {
        void onCheckedChanged(Switch view, boolean checked);
    }

    private OnCheckedChangeListener mListener;
    private b_2 mListener2;
    private boolean mQuiet;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener((button, checked) -> {
            if (mQuiet) {
                return;
            }
            if (mListener != null) {
                mListener.onCheckedChanged(this, checked);
            }
            if (mListener2 != null) {
                mListener2.onCheckedChanged(this, checked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public void j(b_2 listener) {
        mListener2 = listener;
    }

    /** Sets the state at once, without telling the listeners. */
    public void h(boolean checked) {
        mQuiet = true;
        setChecked(checked);
        mQuiet = false;
    }

    public void i(boolean checked) {
        h(checked);
    }
}
