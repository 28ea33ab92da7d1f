/*
 * Copies XML-declared view attributes onto an existing View at runtime. applyViewAttributes
 * resolves the attribute set against the styleable array ProgressUpdateListener.viewAttrs and
 * walks only the indices that carry a value. It applies most of them straight to the view as it
 * goes. Padding values are only gathered during the walk and applied once afterwards, so uniform,
 * absolute and relative padding can be reconciled. containsId and setViewBackground are
 * independent helpers.
 */
package app.ui.style;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.util.ProgressUpdateListener;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewStyler {
    static {
        new AtomicInteger(1);
    }

    /**
     * Values in the attribute set take precedence over the defStyleAttr style and then the
     * defStyleRes resource, following obtainStyledAttributes. Indices with no branch below are
     * ignored.
     */
    public static void applyViewAttributes(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        PorterDuff.Mode mode;
        TypedArray styledAttributes = view.getContext().obtainStyledAttributes(attributeSet, ProgressUpdateListener.viewAttrs, defStyleAttr, defStyleRes);
        // getIndexCount counts only attributes that have a value, and getIndex maps each position
        // back to the styleable index compared in the branches.
        int indexCount = styledAttributes.getIndexCount();
        // Padding is buffered rather than applied per attribute: -1 marks an absolute side as
        // unset, and the has flags record that left or right was given.
        int padding = -1;
        boolean hasPaddingLeft = false;
        boolean hasPaddingRight = false;
        int paddingLeft = -1;
        int paddingTop = -1;
        int paddingRight = -1;
        int paddingBottom = -1;
        boolean hasPaddingStart = false;
        boolean hasPaddingEnd = false;
        // Start and end use Integer.MIN_VALUE as their unset marker, so any real dimension,
        // negative ones included, counts as set; top and bottom instead treat every negative value
        // as unset through their >= 0 checks.
        int paddingEnd = Integer.MIN_VALUE;
        int paddingStart = Integer.MIN_VALUE;
        for (int i = 0; i < indexCount; i++) {
            int index = styledAttributes.getIndex(i);
            if (index == 3) {
                view.setBackground(styledAttributes.getDrawable(index));
            } else if (index == 26) {
                // Background tint, tint mode and elevation setters exist only from API 21, so
                // older devices skip these attributes.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackgroundTintList(styledAttributes.getColorStateList(index));
                }
            } else if (index == 27) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The stored integer is mapped to a PorterDuff mode, with 3 as the default
                    // when no value is read. An unlisted value such as 7 reaches continue, which
                    // skips setBackgroundTintMode and leaves the current mode in place.
                    switch (styledAttributes.getInt(index, 3)) {
                        case 3:
                            mode = PorterDuff.Mode.SRC_OVER;
                            break;
                        case 5:
                            mode = PorterDuff.Mode.SRC_IN;
                            break;
                        case 9:
                            mode = PorterDuff.Mode.SRC_ATOP;
                            break;
                        case 14:
                            mode = PorterDuff.Mode.MULTIPLY;
                            break;
                        case 15:
                            mode = PorterDuff.Mode.SCREEN;
                            break;
                        case 16:
                            mode = PorterDuff.Mode.ADD;
                            break;
                        default:
                            continue;
                    }
                    view.setBackgroundTintMode(mode);
                }
            } else if (index == 25) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // getDimensionPixelOffset truncates instead of rounding, e.g. 2.6 px becomes
                    // 2, before the value is widened to float.
                    view.setElevation((float) styledAttributes.getDimensionPixelOffset(index, 0));
                }
            } else if (index == 4) {
                padding = styledAttributes.getDimensionPixelSize(index, -1);
                hasPaddingLeft = true;
                hasPaddingRight = true;
            } else if (index == 5) {
                paddingLeft = styledAttributes.getDimensionPixelSize(index, -1);
                hasPaddingLeft = true;
            } else if (index == 6) {
                paddingTop = styledAttributes.getDimensionPixelSize(index, -1);
            } else if (index == 7) {
                paddingRight = styledAttributes.getDimensionPixelSize(index, -1);
                hasPaddingRight = true;
            } else if (index == 8) {
                paddingBottom = styledAttributes.getDimensionPixelSize(index, -1);
            } else if (index == 23) {
                paddingStart = styledAttributes.getDimensionPixelSize(index, Integer.MIN_VALUE);
                hasPaddingStart = paddingStart != Integer.MIN_VALUE;
            } else if (index == 24) {
                paddingEnd = styledAttributes.getDimensionPixelSize(index, Integer.MIN_VALUE);
                hasPaddingEnd = paddingEnd != Integer.MIN_VALUE;
            } else if (index == 18) {
                view.setScrollbarFadingEnabled(styledAttributes.getBoolean(index, true));
            } else if (index == 11) {
                view.setFadingEdgeLength(styledAttributes.getDimensionPixelOffset(index, 0));
            } else if (index == 14) {
                view.setMinimumHeight(styledAttributes.getDimensionPixelSize(index, 0));
            } else if (index == 13) {
                view.setMinimumWidth(styledAttributes.getDimensionPixelSize(index, 0));
            } else if (index == 19) {
                view.setVerticalFadingEdgeEnabled(styledAttributes.getBoolean(index, true));
            } else if (index == 17) {
                view.setScrollBarDefaultDelayBeforeFade(styledAttributes.getInteger(index, 0));
            } else if (index == 16) {
                view.setScrollBarFadeDuration(styledAttributes.getInteger(index, 0));
            } else if (index == 1) {
                view.setScrollBarSize(styledAttributes.getDimensionPixelSize(index, 0));
            } else if (index == 2) {
                // Only the four listed values are forwarded to setScrollBarStyle; any other value
                // leaves the view's current style unchanged.
                switch (styledAttributes.getInteger(index, 0)) {
                    case 0:
                        view.setScrollBarStyle(0);
                        break;
                    case 16777216:
                        view.setScrollBarStyle(16777216);
                        break;
                    case 33554432:
                        view.setScrollBarStyle(33554432);
                        break;
                    case 50331648:
                        view.setScrollBarStyle(50331648);
                        break;
                }
            } else if (index == 15) {
                view.setSoundEffectsEnabled(styledAttributes.getBoolean(index, true));
            } else if (index == 21) {
                // Text alignment, text direction and layout direction follow the same pattern:
                // listed values pass through unchanged and anything else is ignored.
                switch (styledAttributes.getInteger(index, 0)) {
                    case 0:
                        view.setTextAlignment(0);
                        break;
                    case 1:
                        view.setTextAlignment(1);
                        break;
                    case 2:
                        view.setTextAlignment(2);
                        break;
                    case 3:
                        view.setTextAlignment(3);
                        break;
                    case 4:
                        view.setTextAlignment(4);
                        break;
                    case 5:
                        view.setTextAlignment(5);
                        break;
                    case 6:
                        view.setTextAlignment(6);
                        break;
                }
            } else if (index == 20) {
                switch (styledAttributes.getInteger(index, 0)) {
                    case 0:
                        view.setTextDirection(0);
                        break;
                    case 1:
                        view.setTextDirection(1);
                        break;
                    case 2:
                        view.setTextDirection(2);
                        break;
                    case 3:
                        view.setTextDirection(3);
                        break;
                    case 4:
                        view.setTextDirection(4);
                        break;
                    case 5:
                        view.setTextDirection(5);
                        break;
                }
            } else if (index == 10) {
                // The attribute's 0, 1 and 2 become View.VISIBLE (0), INVISIBLE (4) and GONE (8),
                // because the numbering differs and the raw value cannot be passed through.
                int integer = styledAttributes.getInteger(index, 0);
                if (integer == 0) {
                    view.setVisibility(0);
                } else if (integer == 1) {
                    view.setVisibility(4);
                } else if (integer == 2) {
                    view.setVisibility(8);
                }
            } else if (index == 22) {
                switch (styledAttributes.getInteger(index, 0)) {
                    case 0:
                        view.setLayoutDirection(0);
                        break;
                    case 1:
                        view.setLayoutDirection(1);
                        break;
                    case 2:
                        view.setLayoutDirection(2);
                        break;
                    case 3:
                        view.setLayoutDirection(3);
                        break;
                }
            } else if (index == 12 && (view instanceof ImageView)) {
                ((ImageView) view).setImageResource(styledAttributes.getResourceId(index, 0));
            }
        }
        // A uniform padding value takes precedence over the individual sides
        if (padding >= 0) {
            view.setPadding(padding, padding, padding, padding);
        } else {
            // Absolute sides are applied only when at least one was given, and each missing side
            // keeps the view's current padding, e.g. only paddingTop 8 gives
            // setPadding(currentLeft, 8, currentRight, currentBottom).
            if (hasPaddingLeft || hasPaddingRight || paddingTop >= 0 || paddingBottom >= 0) {
                view.setPadding(hasPaddingLeft ? paddingLeft : view.getPaddingLeft(), paddingTop >= 0 ? paddingTop : view.getPaddingTop(), hasPaddingRight ? paddingRight : view.getPaddingRight(), paddingBottom >= 0 ? paddingBottom : view.getPaddingBottom());
            }
            if (hasPaddingStart || hasPaddingEnd) {
                // Runs after the absolute call, so a given start or end overrides left or right on
                // that edge; top and bottom are re-supplied from the parsed values or the current
                // padding so this call does not undo them.
                view.setPaddingRelative(hasPaddingStart ? paddingStart : view.getPaddingStart(), paddingTop < 0 ? view.getPaddingTop() : paddingTop, hasPaddingEnd ? paddingEnd : view.getPaddingEnd(), paddingBottom < 0 ? view.getPaddingBottom() : paddingBottom);
            }
        }
        // Returns the TypedArray to the framework only after every read, since a recycled array
        // must not be used again.
        styledAttributes.recycle();
    }

    /**
     * Linear scan that returns on the first match; a null array gives false instead of throwing.
     */
    public static boolean containsId(int[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int value : ids) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
