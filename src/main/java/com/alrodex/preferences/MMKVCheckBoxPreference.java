package com.alrodex.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A checkbox preference kept in MMKV, with a summary for each state.
 */
public class MMKVCheckBoxPreference extends MMKVTwoStatePrefernce {
    private final CharSequence mSummaryOn;
    private final CharSequence mSummaryOff;

    public MMKVCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.summaryOn, android.R.attr.summaryOff});
        mSummaryOn = a.getText(0);
        mSummaryOff = a.getText(1);
        a.recycle();
    }

    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView summary = view.findViewById(android.R.id.summary);
        CharSequence text = isChecked() && mSummaryOn != null ? mSummaryOn
                : !isChecked() && mSummaryOff != null ? mSummaryOff : getSummary();
        if (summary != null && text != null) {
            summary.setText(text);
            summary.setVisibility(View.VISIBLE);
        }
    }
}
