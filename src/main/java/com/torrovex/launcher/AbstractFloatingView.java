package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that floats over the home screen in the drag layer, such as a folder or the options
 * menu, until it is closed.
 */
public abstract class AbstractFloatingView extends LinearLayout {
    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void close(boolean animate);

    /** The floating view shown on top, or null. */
    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        for (int i = launcher.getDragLayer().getChildCount() - 1; i >= 0; i--) {
            View child = launcher.getDragLayer().getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }
}
