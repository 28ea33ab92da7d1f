package com.torrovex.launcher.allapps.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welrovan.oreo.R;

/**
 * The drawer's pane: the app pages and their page indicator. It switches the pages' edit mode,
 * in which icons are dragged to new places, and rebuilds them for a new grid.
 */
public class AppsCustomizeLayout extends FrameLayout {
    private AppsCustomizePagedView mContent;

    public AppsCustomizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.apps_customize_pane_content);
    }

    public boolean isEditMode() {
        return mContent.mIsEditMode;
    }

    public void setEditMode(boolean editMode) {
        mContent.mIsEditMode = editMode;
    }

    /** Builds the pages again with the grid the settings now give. */
    public void reloadGrid() {
        if (mContent.isDataReady()) {
            mContent.onDataReady();
        }
    }
}
