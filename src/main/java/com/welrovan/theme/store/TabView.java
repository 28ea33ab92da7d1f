package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of a store tab: a view that its tab activity drives through the activity's own
 * lifecycle, and tells which theme is applied.
 */
public abstract class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    /** Reloads the page's content. */
    public void update() {
    }

    /** The package of the applied theme. */
    public void setApply(String packageName) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
