/*
 * An ImageView tile that passes taps, long taps and visibility changes to the single
 * SwitchTemplate it holds. setTemplate destroys any previous template before calling onCreate on
 * the new one with this view. recycle destroys the current template and clears it.
 */
package com.torrovex.launcher.switchwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.switchwidget.switchtemplate.APNSwitch;

public class SwitchViewImageView extends ImageView implements View.OnClickListener , View.OnLongClickListener{
	private SwitchTemplate template;

	/**
	 * t must be non-null, because onCreate is called on it directly.
	 */
	public void setTemplate(SwitchTemplate t) {
		if (template != null) {
			template.onDestroy();
			template = null;
		}
		template = t;
		template.onCreate(this);
	}

	public SwitchViewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public SwitchViewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (template != null) {
			template.onTap();
		}
	}

    @Override
    public boolean onLongClick(View v) {
        if (template != null) {
            template.onLongTap();
        }

        return true;
    }

    @Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Each time the window becomes visible on Marshmallow or later, an APNSwitch receives its
		// current stat again through onStatChange.
		if (visibility == View.VISIBLE) {
			if (template instanceof APNSwitch) {
				if (Utilities.ATLEAST_MARSHMALLOW) {
					int oldState = template.getStat();
					template.onStatChange(0, oldState);
				}
			}
		}
	}
	
	public void recycle() {
		if (template != null) {
			template.onDestroy();
			template = null;
		}
	}

}
