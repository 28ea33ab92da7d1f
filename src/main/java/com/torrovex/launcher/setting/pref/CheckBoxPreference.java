/*
 * Checkbox preference whose widget is a Switch, keeping the switch, the stored value and the
 * change listener in step. onBindView syncs the switch and attaches mOnCheckedListener. A row
 * click asks the change listener first and sets mPreferenceClick so the switch callback does not
 * ask again, while a toggle made on the switch itself is checked inside the callback. The summary
 * shows the on or off text, falls back to the plain summary, and is hidden when none of them is
 * set.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.material.widget.Switch;
import com.alrodex.preferences.MMKVCheckBoxPreference;
import com.umeng.umzid.R;

public class CheckBoxPreference extends MMKVCheckBoxPreference {
    private boolean mPreferenceClick;
    private Switch mCheckboxView;

    private Switch.b_2 mOnCheckedListener = new Switch.b_2() {
        @Override
        public void onCheckedChanged(Switch checkbox, boolean isChecked) {
            boolean checked = CheckBoxPreference.this.isChecked();
            // Only a direct switch toggle is checked here, asking with the opposite of the stored
            // value: stored false and switch turned on asks with true, and on refusal the inverse
            // of isChecked is passed to i.
            if (!mPreferenceClick && !CheckBoxPreference.this.callChangeListener(Boolean.valueOf(!checked))) {
                checkbox.i(!isChecked);
            } else {
                CheckBoxPreference.this.setChecked(isChecked);
            }
            // Cleared after every callback so the next direct toggle is checked again.
            mPreferenceClick = false;
        }
    };

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(com.welrovan.oreo.R.layout.preference_widget_switch);
    }

    @Override // android.preference.Preference
    protected void onClick() {
        boolean newValue = !isChecked();
        mPreferenceClick = true;
        if (callChangeListener(Boolean.valueOf(newValue))) {
            mCheckboxView.setChecked(newValue);
            // When the switch has no handler, the stored value is set here; otherwise storing is
            // left to mOnCheckedListener.
            if (mCheckboxView.getHandler() == null) {
                setChecked(newValue);
                return;
            }
            return;
        }
        // On refusal the switch is untouched and no callback clears the flag, so it is cleared
        // here.
        mPreferenceClick = false;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        Switch checkboxView = (Switch) view.findViewById(android.R.id.checkbox);
        if (checkboxView != null) {
            // The listener is cleared while h is called with the stored state and set again
            // afterwards, so mOnCheckedListener is not registered during that call.
            checkboxView.j(null);
            checkboxView.h(isChecked());
            mCheckboxView = checkboxView;
            checkboxView.j(mOnCheckedListener);
        }
        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            boolean useDefaultSummary = true;
            boolean checked = isChecked();
            CharSequence summaryOn = getSummaryOn();
            CharSequence summaryOff = getSummaryOff();
            if (checked && !TextUtils.isEmpty(summaryOn)) {
                summaryView.setText(summaryOn);
                useDefaultSummary = false;
            } else if (!checked && !TextUtils.isEmpty(summaryOff)) {
                summaryView.setText(summaryOff);
                useDefaultSummary = false;
            }
            if (useDefaultSummary) {
                CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    useDefaultSummary = false;
                }
            }
            // 8 and 0 are View.GONE and View.VISIBLE; the view is shown only when some text was
            // set above, and visibility is written only when it differs from the current value.
            int newVisibility = 8;
            if (useDefaultSummary == false) {
            	newVisibility = 0;
            }
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }
            // For this key the summary colour comes from the attribute in textColorAttributes when
            // the text equals app_name, and is the fixed colour -65536 otherwise; other keys keep
            // their colour.
            if (TextUtils.equals(getKey(), "pref_set_default_launcher")) {
                String summaryText = summaryView.getText().toString();
                String defaultLauncherName = getContext().getResources().getString(R.string.app_name);
                if (TextUtils.equals(defaultLauncherName, summaryText)) {
                    TypedValue typedValue = new TypedValue();
                    int[] textColorAttributes = {16842808};
                    TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.resourceId, textColorAttributes);
                    int textColor = typedArray.getColor(0, 0);
                    summaryView.setTextColor(textColor);
                    typedArray.recycle();
                    return;
                }
                summaryView.setTextColor(-65536);
            }
        }
    }
}
