package com.torrovex.launcher;

import android.graphics.Rect;

/**
 * A view that pads itself for the system bars it sits under.
 */
public interface Insettable {
    void setInsets(Rect insets);
}
