package com.torrovex.launcher.colorpicker.ui;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * A round swatch of a colour; tinting it shows another colour.
 */
public class TestStateDrawable extends GradientDrawable {
    public TestStateDrawable(Resources resources, int color) {
        setShape(OVAL);
        setColor(color);
        int size = (int) (32 * resources.getDisplayMetrics().density);
        setSize(size, size);
    }
}
