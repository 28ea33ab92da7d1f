package com.torrovex.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welrovan.oreo.R;

/**
 * The blurred wallpaper behind an open folder, with a hint shown while an icon is dragged over
 * the folder to rename or rearrange it.
 */
public class FolderBgView extends FrameLayout {
    private View mHelpContainer;

    public FolderBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHelpContainer = findViewById(R.id.folder_help_container);
    }

    public void showHelpForEdit(boolean show, int duration, boolean animate) {
        mHelpContainer.animate().cancel();
        if (animate) {
            mHelpContainer.setVisibility(VISIBLE);
            mHelpContainer.animate().alpha(show ? 1f : 0f).setDuration(duration)
                    .withEndAction(() -> mHelpContainer.setVisibility(show ? VISIBLE : INVISIBLE)).start();
        } else {
            mHelpContainer.setAlpha(show ? 1f : 0f);
            mHelpContainer.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    /** Sizes the hint's area and places the hint in it. */
    public void setHelpTextContainerHeightAndGravity(int height, int gravity) {
        LayoutParams lp = (LayoutParams) mHelpContainer.getLayoutParams();
        lp.height = height;
        mHelpContainer.setLayoutParams(lp);
        ((android.widget.LinearLayout) mHelpContainer).setGravity(gravity);
    }
}
