/*
 * Resolves colors from the current theme, converts dp to pixels, and fades or blends packed ARGB
 * colors. The four public resolve methods pass one platform theme attribute to resolveThemeColor.
 * Three of them do so only on API 21 and later and return the fallback below that.
 * resolveThemeColor reads through one static TypedValue shared by every call and returns the
 * caller's fallback whenever the lookup fails. The other helpers are pure integer arithmetic.
 */
package app.ui.style;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

public class ColorUtils2 {
    /**
     * Created lazily on the first lookup and then reused, so each resolveAttribute call overwrites
     * the previous result; only the returned int outlives a call.
     */
    private static TypedValue typedValueCache;

    @TargetApi(21)
    public static int resolveAccentColor(Context context, int fallback) {
        return resolveThemeColor(context, android.R.attr.colorAccent, fallback);
    }

    @TargetApi(21)
    public static int resolveControlActivatedColor(Context context, int fallback) {
        return Build.VERSION.SDK_INT >= 21 ? resolveThemeColor(context, android.R.attr.colorControlActivated, fallback) : fallback;
    }

    @TargetApi(21)
    public static int resolveControlHighlightColor(Context context, int fallback) {
        return Build.VERSION.SDK_INT >= 21 ? resolveThemeColor(context, android.R.attr.colorControlHighlight, fallback) : fallback;
    }

    @TargetApi(21)
    public static int resolveControlNormalColor(Context context, int fallback) {
        return Build.VERSION.SDK_INT >= 21 ? resolveThemeColor(context, android.R.attr.colorControlNormal, fallback) : fallback;
    }

    public static int dpToPx(Context context, int dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; adding 0.5 before the int cast rounds instead of
        // truncating, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (TypedValue.applyDimension(1, (float) dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int modifyAlpha(int color, float x) {
        // Only the alpha byte is scaled and the low 24 RGB bits are kept by the mask, e.g.
        // 0x80FF0000 with x 0.5 gives alpha round(128 * 0.5) = 64, so 0x40FF0000.
        return (Math.round(((float) Color.alpha(color)) * x) << 24) | (16777215 & color);
    }

    private static int resolveThemeColor(Context context, int attr, int fallback) {
        if (typedValueCache == null) {
            typedValueCache = new TypedValue();
        }
        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(attr, typedValueCache, true)) {
                // Types 16 to 31 are TypedValue's integer range (TYPE_FIRST_INT to TYPE_LAST_INT),
                // where an inline color literal is already in data.
                if (typedValueCache.type >= 16 && typedValueCache.type <= 31) {
                    return typedValueCache.data;
                }
                // Type 3 is TypedValue.TYPE_STRING, which a reference to a color resource file
                // resolves to, so the color is loaded through its resourceId instead.
                if (typedValueCache.type == 3) {
                    return context.getResources().getColor(typedValueCache.resourceId);
                }
            }
            return fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * The shortcuts return an endpoint exactly; otherwise each channel is interpolated on its own.
     */
    public static int blendColors(int color1, int color2, float f) {
        if (color1 == color2) {
            return color2;
        }
        if (f == 0.0f) {
            return color1;
        }
        if (f == 1.0f) {
            return color2;
        }
        return Color.argb(interpolateChannel(Color.alpha(color1), Color.alpha(color2), f), interpolateChannel(Color.red(color1), Color.red(color2), f), interpolateChannel(Color.green(color1), Color.green(color2), f), interpolateChannel(Color.blue(color1), Color.blue(color2), f));
    }

    private static int interpolateChannel(int start, int end, float x) {
        // Linear step from start toward end, rounded, e.g. red 0 to 255 at 0.5 gives round(127.5)
        // = 128.
        return Math.round(((float) (end - start)) * x + start);
    }
}
