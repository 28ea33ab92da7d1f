package app.battery.advanced;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the completion icon has faded in, the circle shows and starts pulsing.
 */
class AnimationEndListener extends AnimatorListenerAdapter {
    final AdvancedSavingFragment fragment;

    AnimationEndListener(AdvancedSavingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.circleView.setAlpha(1f);
        fragment.circleView.post(fragment.pulseTicker);
    }
}
