package com.example.search.utils;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * The cubic Bézier easing curve through (x1, y1) and (x2, y2), for systems without
 * PathInterpolator.
 */
public class CubicBezierInterpolator implements Interpolator {
    private final Interpolator mCurve;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mCurve = PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return mCurve.getInterpolation(input);
    }
}
