/*
 * A two-state preference whose widget is a Material Switch. Binding syncs the switch to mChecked,
 * and the switch's listener writes user changes back through setChecked. A click flips the switch
 * only after the change listener approves. On Lollipop and later, a static reflective lookup of
 * Preference's mCanRecycleLayout field lets each instance set it to true.
 */
package com.alrodex.preferences;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;
import com.material.widget.Switch;

import java.lang.reflect.Field;

public class SwitchCompatPreference extends MMKVTwoStatePrefernce {
	/**
	 * Null before Lollipop or when the lookup fails; the constructor then skips setting it.
	 */
	private static final Field canRecycleLayoutField;

	private Switch switchWidget = null;

	private final Switch.OnCheckedChangeListener
	checkedListener = new Switch.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(Switch v, boolean isChecked) {
			setChecked(isChecked);
		}
	};

	static {
		Field f = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				f = android.preference.Preference.class.getDeclaredField("mCanRecycleLayout");
		} catch (Exception e) {
			e.printStackTrace();
		}
		canRecycleLayoutField = f;
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		switchWidget = (Switch) view.findViewById(android.R.id.checkbox);
		// The listener is detached before the switch is set, so syncing the bound state does not
		// call setChecked again.
		switchWidget.setOnCheckedChangeListener((Switch.OnCheckedChangeListener) null);
		switchWidget.setChecked(mChecked);
		switchWidget.setOnCheckedChangeListener(checkedListener);
		switchWidget.setEnabled(isEnabled());
	}

	@Override
	protected void onClick() {
		final boolean newValue = !mChecked;
		// The state is flipped through the widget, whose listener then calls setChecked; a
		// rejected change leaves everything as it was.
		if (callChangeListener(newValue)) switchWidget.setChecked(newValue);
	}
	
	public SwitchCompatPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
	}

	public SwitchCompatPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The widget layout supplies the Switch found under android.R.id.checkbox.
		setWidgetLayoutResource(R.layout.preference_widget_switch);

		try {
			if (canRecycleLayoutField != null) {
				canRecycleLayoutField.setAccessible(true);
				canRecycleLayoutField.set(this, true);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		return super.getView(convertView, parent);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The widget is updated only once a view has been bound.
		if (switchWidget != null) switchWidget.setEnabled(enabled);
	}
}
