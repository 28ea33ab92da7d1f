package com.welrovan.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A sidebar card: the card's layout is inflated into it.
 */
public class BaseContainer extends FrameLayout {
    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
