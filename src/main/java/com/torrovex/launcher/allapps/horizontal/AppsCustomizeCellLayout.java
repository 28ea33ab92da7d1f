package com.torrovex.launcher.allapps.horizontal;

import android.content.Context;

import com.torrovex.launcher.CellLayout;

/**
 * One page of the drawer's grid.
 */
public class AppsCustomizeCellLayout extends CellLayout {
    public AppsCustomizeCellLayout(Context context) {
        super(context, null);
    }
}
