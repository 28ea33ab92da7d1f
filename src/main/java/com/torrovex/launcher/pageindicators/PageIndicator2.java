package com.torrovex.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hidden-apps screen's page dots.
 */
public class PageIndicator2 extends PageIndicatorDots {
    public PageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
