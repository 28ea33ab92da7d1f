package com.torrovex.launcher;

import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

/**
 * Animators that are cancelled when their view leaves the window.
 */
public class LauncherAnimUtils {
    public static ValueAnimator ofFloat(View target, Property<View, Float> property, float... values) {
        ValueAnimator anim = ValueAnimator.ofFloat(values);
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                anim.cancel();
            }
        });
        return anim;
    }
}
