/*
 * Shows one shared full-screen background view in the drag layer behind an open folder. Attaching
 * fills it with a slice of the wallpaper for the current workspace page and returns a fade-in
 * animator. While a drag is over the folder, the header fades out and the edit help is shown; on
 * exit the header fades back in. Detaching fades the view out and removes it when the fade ends,
 * or removes it at once. The background view is created once in the constructor and reused on
 * every attach and detach.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.util.WallpaperUtils;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.dragndrop.DragLayer;

public class FolderController {
    private Launcher mLauncher;
    private DragLayer mDragLayer;
    /**
     * Inflated once with no parent, so it can be added to and removed from the drag layer many
     * times.
     */
    FolderBgView mFolderBgView;
    private int mStateTransitionDuration;
    /**
     * Zero means not yet measured; it is computed on the first drag enter and reused after that,
     * even if the folder later moves.
     */
    private int mHelpTextContainerHeight;

    public FolderController(Launcher launcher){
        this.mLauncher = launcher;
        this.mDragLayer = launcher.getDragLayer();
        this.mFolderBgView = (FolderBgView) View.inflate(mLauncher, R.layout.user_folder_bg, null);
        this.mStateTransitionDuration = mLauncher.getResources().getInteger(R.integer.config_folderEditTransitionDuration);
    }

    /**
     * Returns an animator that the caller must start, or null when there is no background view.
     */
    public ObjectAnimator attachFolderToDragLayer(final Folder folder){
        if (mFolderBgView == null) {
            folder.bringToFront();
            return null;
        }

        // -1 is MATCH_PARENT for both width and height, so the background covers the whole drag
        // layer.
        ViewGroup.LayoutParams p = new DragLayer.LayoutParams(-1, -1);
        // A view may have only one parent, and addView throws if it is still attached, for example
        // while an earlier fade-out has not yet removed it.
        if (mFolderBgView.getParent()!=null) {
            ViewGroup parent = (ViewGroup) mFolderBgView.getParent();
            parent.removeView(mFolderBgView);
        }
        mDragLayer.addView((View)mFolderBgView, p);

        // Without a workspace, fall back to the first of three pages
        int page=0;
        int pageCount=3;
        Workspace workspace = mLauncher.mWorkspace;
        if(workspace != null) {
            page = workspace.getCurrentPage();
            pageCount = workspace.getChildCount();
        }
        // With a workspace of 5 pages showing page 2, this asks for slice 2 of 5; otherwise it
        // asks for slice 0 of 3.
        Bitmap wallpaperSlice = WallpaperUtils.getWallpaperSlice(mLauncher, page, pageCount);
        BitmapDrawable background = new BitmapDrawable(mLauncher.getResources(), wallpaperSlice);
        mFolderBgView.setBackground(background);
        mFolderBgView.showHelpForEdit(false, 0, false);
        return ObjectAnimator.ofFloat(mFolderBgView, View.ALPHA.getName(), 0, 1);
    }

    public void onDragEnter(final Folder folder) {
        final View header = folder.getHeader();
        if (header == null) {
            return;
        }

        if (mFolderBgView != null) {
            mFolderBgView.showHelpForEdit(true, 300, true);
        }

        // Folder top at y=400, header height 120 and margin 40 give a height of 400 + 120 - 40 =
        // 480.
        if (mHelpTextContainerHeight <= 0) {
            final int[] sPoint = new int[2];
            mDragLayer.getDescendantCoordRelativeToSelf(folder, sPoint);
            int margin = mLauncher.getResources().getDimensionPixelSize(R.dimen.open_folder_edit_help_text_margin_from_folder_content);
            mHelpTextContainerHeight = sPoint[1]+folder.getHeader().getHeight()-margin;
            if (mFolderBgView != null) {
                mFolderBgView.setHelpTextContainerHeightAndGravity(mHelpTextContainerHeight, 80);
            }
        }

        // Hiding the header only when the fade ends keeps it visible and animating until then;
        // INVISIBLE still keeps its layout space.
        final ObjectAnimator folderAnimator = ObjectAnimator.ofFloat(header, View.ALPHA.getName(), 1, 0);
        folderAnimator.setDuration(mStateTransitionDuration);
        folderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                header.setVisibility(View.INVISIBLE);
            }
        });
        folderAnimator.start();
    }

    public void onDragExit(final Folder folder) {
        final View header = folder.getHeader();
        if (header == null) {
            return;
        }

        if (mFolderBgView != null) {
            mFolderBgView.showHelpForEdit(false, 300, true);
        }

        // The header is set VISIBLE and name editing is finished only after the fade-in completes.
        final ObjectAnimator folderAnimator = ObjectAnimator.ofFloat(header, View.ALPHA.getName(), 0, 1);
        folderAnimator.setDuration(mStateTransitionDuration);
        folderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                header.setVisibility(View.VISIBLE);
                folder.doneEditingFolderName(true);
            }
        });
        folderAnimator.start();

    }

    /**
     * The help is hidden at once, but the view is only removed from its parent when the returned
     * fade-out ends; the caller must start it. Returns null when there is no background view.
     */
    public ObjectAnimator detachFolderFromDragLayer(){
        if (mFolderBgView != null) {
            ObjectAnimator f = ObjectAnimator.ofFloat(mFolderBgView, View.ALPHA.getName(), 1, 0);
            f.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup parent = (ViewGroup)mFolderBgView.getParent();
                    if (parent != null) {
                        ((DragLayer)parent).removeView(mFolderBgView);
                    }
                }
            });
            mFolderBgView.showHelpForEdit(false, 0, false);
            return f;
        }
        return null;
    }

    public void detachFolderFromDragLayerImmediate(){
        if (mFolderBgView != null) {
            ObjectAnimator f = ObjectAnimator.ofFloat(mFolderBgView, View.ALPHA.getName(), 1, 0);
            f.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup parent = (DragLayer)mFolderBgView.getParent();
                    if (parent != null) {
                        ((DragLayer)parent).removeView(mFolderBgView);
                    }
                }
            });
            // The view is made transparent and removed at once, with no fade.
            mFolderBgView.setAlpha(0f);
            mFolderBgView.showHelpForEdit(false, 0, false);

            ViewGroup parent = (DragLayer)mFolderBgView.getParent();
            if (parent != null) {
                ((DragLayer)parent).removeView(mFolderBgView);
            }
        }
    }
}
