package com.torrovex.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An icon with its label under it, on the desktop and in the dock.
 */
public class BubbleTextView extends TextView {
    private Drawable mIcon;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, DeviceProfile grid) {
        FastBitmapDrawable icon = new FastBitmapDrawable(info.iconBitmap);
        icon.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        mIcon = icon;
    }

    public void setAllAppsIcon(Drawable icon) {
        mIcon = icon;
    }
}
