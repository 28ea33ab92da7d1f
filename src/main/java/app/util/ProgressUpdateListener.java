package app.util;

/**
 * Holds the framework view attributes that ViewStyler applies, at the indices it reads them by.
 */
public final class ProgressUpdateListener {
    public static final int[] viewAttrs = {
            android.R.attr.theme, android.R.attr.scrollbarSize, android.R.attr.scrollbarStyle,
            android.R.attr.background, android.R.attr.padding, android.R.attr.paddingLeft,
            android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom,
            android.R.attr.focusable, android.R.attr.visibility, android.R.attr.fadingEdgeLength,
            android.R.attr.src, android.R.attr.minWidth, android.R.attr.minHeight,
            android.R.attr.soundEffectsEnabled, android.R.attr.scrollbarFadeDuration,
            android.R.attr.scrollbarDefaultDelayBeforeFade, android.R.attr.fadeScrollbars,
            android.R.attr.requiresFadingEdge, android.R.attr.textDirection,
            android.R.attr.textAlignment, android.R.attr.layoutDirection,
            android.R.attr.paddingStart, android.R.attr.paddingEnd, android.R.attr.elevation,
            android.R.attr.backgroundTint, android.R.attr.backgroundTintMode};
}
