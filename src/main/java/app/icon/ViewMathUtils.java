package app.icon;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.common.AlphaBlend;

public final class ViewMathUtils {

    public static void requireNonNull(Object obj, String errMsg) {
        if (obj == null) {
            throw new IllegalArgumentException(errMsg);
        }
    }

    /**
     * Logs an error message and exception.
     *
     * @param message Error message.
     * @param e       Exception.
     */
    public static void logError(String message, Exception e) {
        // The call's result is discarded, so only the Log.e below has any effect.
        if (c.g.a.a.a.c_2.a) {
            TextUtils.isEmpty(message);
        }

        Log.e("OMIDLIB", message, e);
    }


    /**
     * Linearizes each sRGB channel (0.03928 threshold, 2.4 gamma) and weights them; white gives
     * 1.0, black 0.0.
     */
    public static double relativeLuminance(int color) {
        double r = Color.red(color) / 255.0;
        r = r < 0.03928 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
        double g = Color.green(color) / 255.0;
        g = g < 0.03928 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
        double b = Color.blue(color) / 255.0;
        b = b < 0.03928 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);

        return (.2126 * r) + (.7152 * g) + (.0722 * b);
    }

    public static float interpolate(float a, float b, float x, float lower) {
        // Arguments are reordered before reaching AlphaBlend.lerp; keep that order when changing
        // the parameters.
        return AlphaBlend.lerp(x, a, lower, b);
    }

    public static float scaleAround(float position, float center, float scale, float targetRadius) {
        // The inverse of unscaleAround: for center 10, scale 1, radius 4, position 0.5 gives 8,
        // and unscaling 8 yields 0.5.
        return center - (scale - position) * targetRadius;
    }

    public static float interpolateInverse(float x, float x1, float x2, float y1) {
        return AlphaBlend.inverseLerp(x2, x1, y1, x);
    }

    public static float unscaleAround(float position, float center, float scale, float targetRadius) {
        return scale - (center - position) / targetRadius;
    }

    /**
     * Returns a String representation of the reason why the given {@code view} is not visible, or
     * {@code null} if it's visible.
     */
    public static String getNotVisibleReason(View view) {

        if (!view.isAttachedToWindow()) {
            return "notAttached";
        }

        switch (view.getVisibility()) {
            case View.VISIBLE:
                break;
            case View.INVISIBLE:
                return "viewInvisible";
            case View.GONE:
                return "viewGone";
            default:
                return "viewNotVisible";
        }

        if (view.getAlpha() == 0) {
            return "viewAlphaZero";
        }

        return null;
    }

    /**
     * Checks if number is in [min - max] range inclusively.
     */
    public static boolean isInRange(float num, float min, float max) {
        // NaN for num gives true, since both comparisons are false.
        return !(min > num || num > max);
    }

    /**
     * Limit input value to clipping range.
     *
     * @param input    The value to clamp.
     * @param minLimit The minimum allowed value.
     * @param maxLimit The maximum allowed value.
     * @return The clamped value.
     */
    public static int clamp(int input, int minLimit, int maxLimit) {
        return Math.max(minLimit, Math.min(input, maxLimit));
    }

    public static final int roundToInt(float f) {
        // Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
        return (int) (f < 0.0f ? f - 0.5d : f + 0.5d);
    }
}
