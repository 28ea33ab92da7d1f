/*
 * Inflates a settings row with a title and either an on/off icon or a time label, chosen by a
 * styled attribute, and reports taps on the row to its listener. The row's click handler flips a
 * local toggled state and swaps the icon background when the icon is in use. It then calls
 * onViewClick with the index given to setOnSwitchListener. setActiveState greys the title and
 * stops taps.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.EyeProtectionActivity;
import com.welrovan.sidebar.SidebarAttrs;

public class SwitchView extends FrameLayout implements View.OnClickListener {
	private RelativeLayout contentLayout;
	private View divider;
	/**
	 * Gates onClick; set by setActiveState.
	 */
	private boolean enabledState;
    private int listenerIndex;
	private OnSwitchClickListener listener;
    private boolean showIcon = false;
	private String title;
	private TextView titleView;
	private boolean toggled = false;
	private RelativeLayout timeLayout;
    private TextView timeView;
	private ImageView switchIcon;

	public interface OnSwitchClickListener {
	}
    
    /**
     * 初始化xml，加载R.layout.switch_view
     * 找到RelativeLayout 并添加点击事件，与contentLayout绑定
     * 刷新标题，标题默认为空
     */
	public SwitchView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
        boolean showIcon2 = false;
        this.enabledState = true;
		TypedArray attributes = context.obtainStyledAttributes(attributeSet,
				SidebarAttrs.SWITCH_VIEW);
		int attrCount = attributes.getIndexCount();
		// Index 0 of SidebarAttrs.SWITCH_VIEW sets the icon flag and index 1 the title; other
		// indexes are ignored.
		for (int i = 0; i < attrCount; i++) {
			int attr = attributes.getIndex(i);
			if (attr == 0) {
				showIcon2 = attributes.getBoolean(attr, false);
			} else if (attr == 1) {
				this.title = attributes.getString(attr);
			}
		}
        this.showIcon = showIcon2;
		attributes.recycle();
		// Inflated without attaching so addView below adds the row as this layout's child.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.switch_view, this, false);
		this.contentLayout = (RelativeLayout) rootView.findViewById(R.id.eye_content);
        this.contentLayout.setOnClickListener(this);
        this.divider = rootView.findViewById(R.id.eye_protection_divider);
		this.titleView = (TextView) rootView.findViewById(R.id.eye_title);
		this.titleView.setText(this.title);
		this.switchIcon = (ImageView) rootView.findViewById(R.id.eye_switch);
		this.timeLayout = (RelativeLayout) rootView.findViewById(R.id.eye_time);
        this.timeView = (TextView) rootView.findViewById(androidx.media.R.id.time);
        // With showIcon set the switch icon is hidden and the time row stays; otherwise the time
        // row is hidden.
        if (this.showIcon) {
            this.switchIcon.setVisibility(View.GONE);
        } else {
            this.timeLayout.setVisibility(View.GONE);
        }
		addView(rootView);
	}

	public SwitchView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public void setDividerVisible(boolean visible) {
        if (this.divider == null) {
            return;
        }
        // INVISIBLE keeps the divider's space, so hiding it does not shift the row.
        this.divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
	/**
	 * 根据 enabled 设置标题颜色（深色或灰色）及可用状态
	 */
	public void setActiveState(boolean enabled) {
		int titleColor;
		if (enabled) {
			titleColor = getResources().getColor(R.color.switch_title_dark_color);
		} else {
			titleColor = getResources().getColor(R.color.switch_title_gray_color);
		}
		this.titleView.setTextColor(titleColor);
		// setEnabled on this layout does not reach contentLayout, which owns the click listener,
		// so enabledState is what blocks taps.
		setEnabled(enabled);
		this.enabledState = enabled;
	}

	public void setOnSwitchListener(OnSwitchClickListener listener, int i) {
		this.listener = listener;
		this.listenerIndex = i;
	}

	public void setTime(String time) {
        this.timeView.setText(time);
    }

	@Override
	public void onClick(View view) {
		// Taps are dropped without a listener or while inactive; the listener is cast to
		// EyeProtectionActivity, so any other implementation throws ClassCastException.
		if (this.listener != null && this.enabledState) {
			this.toggled = !this.toggled;
			// The background swap only applies while the icon is shown.
			if (!this.showIcon) {
				Drawable background;
				if (this.toggled) {
					background = getResources().getDrawable(R.drawable.switch_press);
				} else {
					background = getResources().getDrawable(R.drawable.switch_normal);
				}
                this.switchIcon.setBackgroundDrawable(background);
			}
			((EyeProtectionActivity) this.listener).onViewClick(view, this.listenerIndex);
		}
	}
}
