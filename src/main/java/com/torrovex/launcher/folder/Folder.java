package com.torrovex.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.ShortcutInfo;
import com.welrovan.oreo.R;

/**
 * An open folder over the desktop: its name and its apps, over the blurred wallpaper that the
 * folder controller puts behind it. A tap on an app starts it; back or a tap outside closes it.
 */
public class Folder extends AbstractFloatingView {
    private Launcher mLauncher;
    private FolderController mController;
    private TextView mHeader;
    private GridLayout mContent;
    private FolderInfo mInfo;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = findViewById(R.id.folder_name);
        mContent = findViewById(R.id.folder_content);
    }

    /** Opens the folder of info over the launcher. */
    public static Folder open(Launcher launcher, FolderInfo info) {
        Folder folder = (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, launcher.getDragLayer(), false);
        folder.mLauncher = launcher;
        folder.mInfo = info;
        folder.mController = new FolderController(launcher);
        folder.mHeader.setText(info.title);
        for (ShortcutInfo item : info.contents) {
            BubbleTextView icon = (BubbleTextView) LayoutInflater.from(launcher).inflate(R.layout.app_icon, folder.mContent, false);
            icon.applyFromShortcutInfo(item, launcher.getDeviceProfile());
            icon.setTextColor(0xFF212121);
            icon.setShadowLayer(0, 0, 0, 0);
            icon.setOnClickListener(launcher);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = launcher.getDeviceProfile().cellWidthPx;
            lp.height = launcher.getDeviceProfile().cellHeightPx;
            folder.mContent.addView(icon, lp);
        }
        android.animation.ObjectAnimator fadeIn = folder.mController.attachFolderToDragLayer(folder);
        folder.mController.mFolderBgView.setOnClickListener(v -> folder.close(true));
        launcher.getDragLayer().addView(folder, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        if (fadeIn != null) {
            fadeIn.start();
        }
        return folder;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    public View getHeader() {
        return mHeader;
    }

    /** Ends renaming; the name stays as shown. */
    public void doneEditingFolderName(boolean commit) {
        mHeader.clearFocus();
    }

    @Override
    public void close(boolean animate) {
        if (getParent() == null) {
            return;
        }
        mLauncher.getDragLayer().removeView(this);
        android.animation.ObjectAnimator fadeOut = mController.detachFolderFromDragLayer();
        if (fadeOut != null && animate) {
            fadeOut.start();
        } else {
            mController.detachFolderFromDragLayerImmediate();
        }
    }
}
