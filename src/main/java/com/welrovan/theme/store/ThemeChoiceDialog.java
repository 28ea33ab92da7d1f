package com.welrovan.theme.store;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A small dialog that shows a list of actions. */
class ThemeChoiceDialog extends Dialog {
    private final FrameLayout content;

    ThemeChoiceDialog(Context context) {
        super(context);
        content = new FrameLayout(context);
        setContentView(content);
    }

    void setListView(ListView listView) {
        content.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
