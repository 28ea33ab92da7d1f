package com.torrovex.launcher.hide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One hidden app in the hidden-apps grid: its icon over its one-line name.
 */
public class HideAppItemLayout extends TextView {
    public HideAppItemLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
