package com.torrovex.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An open folder over the desktop.
 */
public class Folder extends LinearLayout {
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
