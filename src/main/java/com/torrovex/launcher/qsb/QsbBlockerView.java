/*
 * Draws a full-size white overlay whose transparency follows the workspace state. When attached,
 * the view registers itself as the workspace's state listener and applies the current state at
 * once. Later changes arrive through prepareStateChange, which either sets the paint's alpha
 * directly or adds an alpha animator to the caller's AnimatorSet.
 */
package com.torrovex.launcher.qsb;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;

public class QsbBlockerView extends View implements Workspace.OnStateChangeListener {

    /**
     * Shared by onDraw and the animators; it starts white at alpha 0, so nothing shows until a
     * state raises it.
     */
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QsbBlockerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setAlpha(0);
    }

    public QsbBlockerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Workspace workspace = Launcher.getLauncher(getContext()).mWorkspace;
        workspace.setOnStateChangeListener(this);
        // A null set applies the current state instantly, so the overlay matches the workspace
        // before its first draw.
        prepareStateChange(workspace.getState(), null /* animatorSet */);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPaint(mBgPaint);
    }

    public void prepareStateChange(Workspace.State state, AnimatorSet animation) {
        // States with ordinals 2 to 4 dim the blocker
        int ordinal = state.ordinal();
        // For example, ordinal 3 gives alpha 100 out of 255, and ordinal 0 gives 0.
        int alpha = (ordinal == 2 || ordinal == 3 || ordinal == 4) ? 100 : 0;

        setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
        
        if (animation == null) {
            mBgPaint.setAlpha(alpha);
            invalidate();
        } else {
            ObjectAnimator oa;
            if (Utilities.ATLEAST_LOLLIPOP) {
                oa = ObjectAnimator.ofArgb(mBgPaint, "alpha", alpha);
            } else {
                oa = ObjectAnimator.ofInt(mBgPaint, "alpha", alpha);
            }
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator changes the paint, not the view, so each frame must invalidate
                    // the view to redraw it.
                    invalidate();
                }
            });
            animation.play(oa);
        }
    }
}
