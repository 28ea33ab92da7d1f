/*
 * Runs a short squash-and-stretch animation on an image view at intervals while it is attached to
 * a window. The first attach builds one AnimatorSet that plays two scale sub-sets in sequence and
 * swaps between an open and a close drawable as the vertical scale dips. It then posts a runnable
 * on a main-looper handler after 2 seconds, and the runnable starts the set if it is idle and
 * reposts itself. Later attaches cancel the set and reschedule after 400 ms, and detaching cancels
 * the set and removes the pending runnable.
 */
package com.torrovex.launcher.setting.pref;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.welrovan.oreo.R;
import com.alrodex.preferences.PreferenceImageView;

public class AnimPreferenceImageView extends PreferenceImageView {
    AnimatorSet mAnimatorSet;
    Handler mHandler;

    // Replays the animation every 5 seconds while a handler is available
    private Runnable animRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (AnimPreferenceImageView.this.mHandler != null) {
                if (AnimPreferenceImageView.this.mAnimatorSet != null && !AnimPreferenceImageView.this.mAnimatorSet.isRunning()) {
                    AnimPreferenceImageView.this.mAnimatorSet.start();
                }
                // The repost happens whether or not the set was started, so the loop stops only
                // when removeCallbacks runs in onAttachedToWindow or onDetachedFromWindow.
                AnimPreferenceImageView.this.mHandler.postDelayed(this, 5000L);
            }
        }
    };

    public AnimPreferenceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mAnimatorSet != null) {
            this.mAnimatorSet.cancel();
            // Removing before posting keeps a single runnable chain; without it a reattach would
            // leave two chains, each reposting every 5 seconds.
            this.mHandler.removeCallbacks(this.animRunnable);
            this.mHandler.postDelayed(this.animRunnable, 400L);
            return;
        }
        this.mAnimatorSet = new AnimatorSet();
        AnimatorSet bcAnim = new AnimatorSet();
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 0.5f, 1.0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 1.5f, 1.0f);
        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                // The value read is the animated vertical scale, which runs 1.0 to 0.5 to 1.0, so
                // the close drawable shows only near the bottom of the squash: 0.55 gives close
                // and 0.8 gives open.
                if (alpha >= 0.6f) {
                    AnimPreferenceImageView.this.setImageResource(R.drawable.pref_anim_open);
                } else {
                    AnimPreferenceImageView.this.setImageResource(R.drawable.pref_anim_close);
                }
            }
        });
        bcAnim.playTogether(scaleYAnim, scaleXAnim);
        bcAnim.setDuration(100L);
        AnimatorSet acAnim = new AnimatorSet();
        // This sub-set mirrors bcAnim: X squeezes to 0.5 while Y stretches to 1.5, and acAnim
        // plays first.
        acAnim.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 0.5f, 1.0f), ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 1.5f, 1.0f));
        acAnim.setDuration(100L);
        this.mAnimatorSet.playSequentially(acAnim, bcAnim);
        // AnimatorSet.setDuration applies to every child, so each of the two sub-sets runs 200 ms
        // rather than the 100 ms set above, about 400 ms in sequence.
        this.mAnimatorSet.setDuration(200L);
        this.mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                // Cancelling a running AnimatorSet also ends it, so a cancel on attach or detach
                // also leaves the view on the open drawable.
                AnimPreferenceImageView.this.setImageResource(R.drawable.pref_anim_open);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.mHandler.postDelayed(this.animRunnable, 2000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mAnimatorSet != null) {
            this.mAnimatorSet.cancel();
        }
        this.mHandler.removeCallbacks(this.animRunnable);
    }

    public AnimPreferenceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The handler runs on the main looper, so the runnable starts the animator on the UI
        // thread.
        this.mHandler = new Handler(context.getMainLooper());
    }
}
