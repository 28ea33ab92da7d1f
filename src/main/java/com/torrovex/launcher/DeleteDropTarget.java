package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The drop bar's remove button.
 */
public class DeleteDropTarget extends TextView {
    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
