package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row that tells a listener each time it is shown.
 */
@SuppressWarnings("deprecation")
public class CustomPreference extends Preference {
    public interface OnPreferenceVisibleListener {
        void onVisible(Preference preference);
    }

    private OnPreferenceVisibleListener mListener;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceVisibleListener(OnPreferenceVisibleListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        if (mListener != null) {
            mListener.onVisible(this);
        }
        super.onBindView(view);
    }
}
