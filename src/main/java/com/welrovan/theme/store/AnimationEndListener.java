package com.welrovan.theme.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Forgets the slide animation of a TransformSetImageView once it has ended. */
class AnimationEndListener extends AnimatorListenerAdapter {
    final TransformSetImageView view;

    AnimationEndListener(TransformSetImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.animator == animation) {
            view.animator = null;
        }
    }
}
