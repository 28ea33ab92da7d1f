package com.torrovex.launcher.badge;

import android.content.Context;

/**
 * Draws the unread-count badges on icons of the given size.
 */
public class BadgeRenderer {
    private final Context mContext;
    private final int mIconSizePx;

    public BadgeRenderer(Context context, int iconSizePx) {
        mContext = context;
        mIconSizePx = iconSizePx;
    }
}
