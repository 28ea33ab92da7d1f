/*
 * Detects the outline of an icon's opaque area and redraws the icon through IconRenderer with a
 * matching shape. fitShape scans the bitmap inward from all four edges into four ColorScanner
 * objects, then tries falling thresholds on their sample lines to pick a corner radius and an
 * AdaptiveIconShape, returning both through a one-element ShapeConfig array. shapeIcon and
 * shapeIconIfEnabled run that fit, choose a background color and scale from the package, render,
 * and record each result in a static weak cache so a bitmap is not shaped twice. The static
 * iconDensity and the cache are shared by every instance.
 */
package app.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.launcher.prefs.PrefsManager;

import com.welrovan.oreo.R;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

public class IconShaper {
    /**
     * Static, so each constructor call overwrites it for all instances; both shaping paths hand
     * this value to IconRenderer and use their densityDpi argument only for setMode.
     */
    public static int iconDensity;
    private Context context;
    
    /**
     * Marks bitmaps that are already the output of shaping; keys are held weakly, so an entry
     * drops once its bitmap is otherwise unreachable, and the map is static, so the marks are
     * shared by all instances.
     */
    private static final WeakHashMap<Bitmap, Boolean> shapedCache = new WeakHashMap<>();
    /**
     * Packages given a white background besides those caught by the prefix and single-package
     * checks in the shaping methods.
     */
    private static List<String> chromePackages = Arrays.asList(
        "com.android.chrome",
        "com.chrome.beta",
        "com.chrome.beta",
        "com.chrome.dev",
        "com.chrome.canary" 
    );
    
    /**
     * Estimates the corner radius and shape of the opaque area of the bitmap by scanning it from
     * each edge, and stores the result in {@code shapes[0]}.
     *
     * @return the detected radius, or 1 if the bitmap has already been shaped
     */
    public static float fitShape(Bitmap bitmap, ShapeConfig[] shapes) {
        // An already marked bitmap returns 1 at once and leaves shapes[0] as it was, so shapes[0]
        // is only valid after a full fit; both shaping methods check the cache before calling.
        if (shapedCache.get(bitmap) == Boolean.TRUE) {
            return 1f;
        }
        boolean foundRoundedRect = false;
        boolean foundSquircle = false;
        boolean foundCircle = false;
        AdaptiveIconShape shape = AdaptiveIconShape.NONE;
        // Only the top-left square of side smallest is scanned; for smallest = 192, centerLine is
        // 96, topDownMax 48 and leftRightMax 144, the quarter and three-quarter sample indexes
        // compared below.
        final int smallest = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final int centerLine = smallest / 2;
        final int topDownMax = smallest / 4;
        final int leftRightMax = smallest - topDownMax;

        final ColorScanner left2ColorScanner = new ColorScanner(smallest);
        final ColorScanner up2ColorScanner = new ColorScanner(smallest);
        final ColorScanner right2ColorScanner = new ColorScanner(smallest);
        final ColorScanner down2ColorScanner = new ColorScanner(smallest);

        // Each row index leftToRight is the y coordinate; the left scan stops at the first pixel
        // with alpha above 160 in x 0 to centerLine-1, the right scan at the first one from x =
        // smallest-1 down to centerLine+1.
        for (int leftToRight = 0; leftToRight < smallest; leftToRight++) {
            // Presetting top and bottom values to 1 lets a row where addSample is not called still
            // count at every threshold up to 1 in the loops below.
            left2ColorScanner.topLine.values[leftToRight] = 1f;
            left2ColorScanner.bottomLine.values[leftToRight] = 1f;
            for (int rightToLeft = 0; rightToLeft < centerLine; rightToLeft++) {
                int color = bitmap.getPixel(rightToLeft, leftToRight);
                final int alpha = Color.alpha(color);
                if (alpha > 160) {
                    left2ColorScanner.addSample(color, rightToLeft, leftToRight, true);
                    break;
                }
            }
            right2ColorScanner.topLine.values[leftToRight] = 1f;
            right2ColorScanner.bottomLine.values[leftToRight] = 1f;
            for (int rightToLeft = smallest - 1; rightToLeft > centerLine; rightToLeft--) {
                int color = bitmap.getPixel(rightToLeft, leftToRight);
                final int alpha = Color.alpha(color);
                if (alpha > 160) {
                    right2ColorScanner.addSample(color, rightToLeft, leftToRight, true);
                    break;
                }
            }
        }

        // The same scan over columns, with topToBottom as x and the y search running down from the
        // top edge and up from the bottom edge; its presets of 1.3 sit above every threshold
        // tried.
        for (int topToBottom = 0; topToBottom < smallest; topToBottom++) {
            up2ColorScanner.topLine.values[topToBottom] = 1.3f;
            up2ColorScanner.bottomLine.values[topToBottom] = 1.3f;
            for (int bottomToTop = 0; bottomToTop < centerLine; bottomToTop++) {
                int color = bitmap.getPixel(topToBottom, bottomToTop);
                final int alpha = Color.alpha(color);
                if (alpha > 160) {
                    up2ColorScanner.addSample(color, topToBottom, bottomToTop, false);
                    break;
                }
            }
            down2ColorScanner.topLine.values[topToBottom] = 1.3f;
            down2ColorScanner.bottomLine.values[topToBottom] = 1.3f;
            for (int bottomToTop = smallest - 1; bottomToTop > centerLine; bottomToTop--) {
                int color = bitmap.getPixel(topToBottom, bottomToTop);
                final int alpha = Color.alpha(color);
                if (alpha > 160) {
                    down2ColorScanner.addSample(color, topToBottom, bottomToTop, false);
                    break;
                }
            }
        }

        // The middle histogram bucket of two opposite scanners is subtracted from smallest-1,
        // giving l and h, which go into the width and height slots of the ShapeConfig built at the
        // end.
        final int min = left2ColorScanner.histogram.length / 2;
        final int l = (smallest - 1) - right2ColorScanner.histogram[min] - left2ColorScanner.histogram[min];
        final int h = smallest - 1 - down2ColorScanner.histogram[min] - up2ColorScanner.histogram[min];

        float radius = 1f;

        // A radius passes when enough samples (121/192 of the lines) reach it.
        final int fortyFivePoints = smallest * 121 / 192;

        // ========================= LEFT LINES: LOWEST RADIUS ========================= //
        for (; radius > 0.5f; radius -= .01f) {
            // Thresholds fall from 1 in steps of 0.01 and the first one passing all four tests
            // ends the loop; with smallest = 192 the left and up scanners each need 121 leftLine
            // samples at or above the radius, and each opposite pair needs 242 together.
            final int topLeft = left2ColorScanner.leftLine.countAtLeast(radius);
            final int leftSample = up2ColorScanner.leftLine.countAtLeast(radius);
            final int rightSample = right2ColorScanner.leftLine.countAtLeast(radius);
            final int bottomRight = down2ColorScanner.leftLine.countAtLeast(radius);

            final boolean xfb = topLeft >= fortyFivePoints;
            if (
                xfb
                && leftSample >= fortyFivePoints
                && (topLeft + rightSample) >= fortyFivePoints * 2
                && (leftSample + bottomRight) >= fortyFivePoints * 2
            ) {
                break;
            }
        }
        // If nothing passed, the float steps leave radius at or just under 0.5, and this clamps it
        // to exactly 0.5.
        if (radius <= .5f) {
            radius = Math.max(.5f, radius);
        }

        // ========================= RIGHT LINES ========================= //
        final float radius1 = radius;
        // The right lines can only raise the radius: the search stops above radius1, and on
        // success radius becomes radius2, which is then greater than radius1.
        for (float radius2 = 1f; radius2 > radius1; radius2 -= 0.01f) {
            final int topLeft = left2ColorScanner.rightLine.countAtLeast(radius2);
            final int leftPoints = up2ColorScanner.rightLine.countAtLeast(radius2);
            final int rightPoints = right2ColorScanner.rightLine.countAtLeast(radius2);
            final int bottomRight = down2ColorScanner.rightLine.countAtLeast(radius2);

            boolean b1 = (topLeft >= fortyFivePoints);
            boolean b2 = leftPoints >= fortyFivePoints;
            boolean b4 = (topLeft + rightPoints) >= fortyFivePoints * 2;
            boolean b3 = (leftPoints + bottomRight) >= fortyFivePoints * 2;

            if (b1 && b2 && b4 && b3) {
                radius = Math.max(radius2, radius1);
                break;
            }
        }
        // No pass leaves radius equal to radius1, so the left-line result stands, still at least
        // 0.5.
        if (radius <= radius1) {
            radius = Math.max(.5f, radius1);
        }

        // ========================= TOP LINES: CIRCLE, SQUIRCLE OR ROUNDED SQUARE ========================= //
        float radius3 = 1f;
        // Thresholds whose top lines fail the count tests are skipped; the first one that passes
        // sets the circle and squircle flags and ends the loop, so no lower threshold ever sets
        // them.
        for (; radius3 > radius; radius3 -= 0.01f) {
            final int topLeft = left2ColorScanner.topLine.countAtLeast(radius3);
            final int leftPoints = up2ColorScanner.topLine.countAtLeast(radius3);
            final int rightPoints = right2ColorScanner.topLine.countAtLeast(radius3);
            final int bottomRight = down2ColorScanner.topLine.countAtLeast(radius3);

            final boolean h1 = topLeft >= fortyFivePoints;
            final boolean h2 = leftPoints >= fortyFivePoints;
            final boolean h4 = (topLeft + rightPoints) >= fortyFivePoints * 2;
            final boolean h3 = (leftPoints + bottomRight) >= fortyFivePoints * 2;

            if (!(h1 && h2 && h4 && h3)) {
                continue;
            }

            // A round outline needs monotonic scanners, quarter and three-quarter values that
            // match on each side and across sides within 0.04, and a center value above the
            // quarter value on both sides.
            final boolean h5 = ColorScanner.isMonotonic(left2ColorScanner, true)
                 && ColorScanner.isMonotonic(up2ColorScanner, true)
                 && ColorScanner.isMonotonic(right2ColorScanner, false)
                 && ColorScanner.isMonotonic(down2ColorScanner, false)

                 // use a 4% epsilon for roundoff
                 && approxEquals(left2ColorScanner.topLine.values[topDownMax], left2ColorScanner.topLine.values[leftRightMax], 0.04f)
                 && approxEquals(right2ColorScanner.topLine.values[topDownMax], right2ColorScanner.topLine.values[leftRightMax], 0.04f)
                 && approxEquals(left2ColorScanner.topLine.values[topDownMax], right2ColorScanner.topLine.values[topDownMax], 0.04f)
                 && approxEquals(left2ColorScanner.topLine.values[leftRightMax], right2ColorScanner.topLine.values[leftRightMax], 0.04f)

                 && !(left2ColorScanner.topLine.values[centerLine] <= left2ColorScanner.topLine.values[topDownMax])
                 && !(right2ColorScanner.topLine.values[centerLine] <= right2ColorScanner.topLine.values[topDownMax])
                 && approxEquals(left2ColorScanner.topLine.values[centerLine], right2ColorScanner.topLine.values[centerLine], 0.04f);

            // A circle also needs every top line to spread by less than 0.05 between its smallest
            // and largest added value.
            foundCircle = h5 
                 && !(left2ColorScanner.topLine.range() >= 0.05f)
                 && !(right2ColorScanner.topLine.range() >= 0.05f)
                 && !(up2ColorScanner.topLine.range() >= 0.05f)
                 && !(down2ColorScanner.topLine.range() >= 0.05f);

            // Squircle checks run only below 0.91; the halved end buckets are compared to their
            // neighbors with a tolerance of smallest/72, 2.67 for smallest = 192, and each
            // top-line spread must lie between 0.017 and 0.177.
            if (h5 && radius3 < 0.91f) {
                // squircle: compare the ends of the histograms and the spread of the top lines
                final float epsilon = (smallest / 72f);

                foundSquircle = approxEquals((left2ColorScanner.histogram[0] / 2), left2ColorScanner.histogram[1], epsilon)
                        && approxEquals((left2ColorScanner.histogram[left2ColorScanner.histogram.length - 1] / 2), left2ColorScanner.histogram[left2ColorScanner.histogram.length - 2], epsilon)

                        && approxEquals((up2ColorScanner.histogram[0] / 2), up2ColorScanner.histogram[1], epsilon)
                        && approxEquals((up2ColorScanner.histogram[up2ColorScanner.histogram.length - 1] / 2), up2ColorScanner.histogram[up2ColorScanner.histogram.length - 2], epsilon)
                        && approxEquals(left2ColorScanner.topLine.range(), 0.097f, 0.08f)
                        && approxEquals(up2ColorScanner.topLine.range(), 0.097f, 0.08f)
                        && approxEquals(right2ColorScanner.topLine.range(), 0.097f, 0.08f)
                        && approxEquals(down2ColorScanner.topLine.range(), 0.097f, 0.08f);
            }
            break;
        }
        // After a failed search radius3 drops to 0.5, which still passes the test below only when
        // radius is exactly 0.5, and then the shape becomes ROUNDED_SQUARE because both flags are
        // still false.
        if (radius3 <= radius) {
            radius3 = .5f;
        }

        // A passing top-line threshold lies above radius, so it replaces the radius and picks the
        // shape: circle first, then squircle, else rounded square.
        if (radius3 >= radius) {
            radius = radius3;
            shape = foundCircle
                    ? AdaptiveIconShape.CIRCLE
                    : foundSquircle
                    ? AdaptiveIconShape.SAMSUNG_SQUIRCLE
                    : AdaptiveIconShape.ROUNDED_SQUARE;
        }

        // ========================= BOTTOM LINES: SQUARE OR ROUNDED SQUARE ========================= //
        float radius4 = 1f;
        // Bottom lines get the same falling search above the current radius; the first passing
        // threshold sets foundRoundedRect and stops.
        for (; radius4 > radius; radius4 -= 0.01f) {
            int h1 = 0;
            int h2 = 0;
            int h3 = 0;
            int h4 = 0;
            final int topLeft = left2ColorScanner.bottomLine.countAtLeast(radius4);
            final int leftPoints = up2ColorScanner.bottomLine.countAtLeast(radius4);
            final int rightPoints = right2ColorScanner.bottomLine.countAtLeast(radius4);
            final int bottomRight = down2ColorScanner.bottomLine.countAtLeast(radius4);

            if (topLeft >= fortyFivePoints) h1 = 1;
            if (leftPoints >= fortyFivePoints) h2 = 1;
            final boolean h55 = (topLeft + rightPoints) >= fortyFivePoints * 2;
            if (h55) h4 = 1;
            final boolean h65 = (leftPoints + bottomRight) >= fortyFivePoints * 2;
            if (h65) h3 = 1;

            if (h1 != 1 || h2 != 1 || h4 != 1 || h3 != 1) {
                continue;
            }
            // True here selects SQUARE below; it needs bottom-line spreads under 0.05, flat
            // scanners, and quarter, three-quarter and center values that match within 0.04.
            foundRoundedRect = left2ColorScanner.bottomLine.range() < 0.05f
                    && right2ColorScanner.bottomLine.range() < 0.05f
                    && up2ColorScanner.bottomLine.range() < 0.05f
                    && down2ColorScanner.bottomLine.range() < 0.05f
                    && ColorScanner.isFlat(left2ColorScanner)
                    && ColorScanner.isFlat(up2ColorScanner)
                    && ColorScanner.isFlat(right2ColorScanner)
                    && ColorScanner.isFlat(down2ColorScanner)
                    // use a 4% epsilon for roundoff
                    && approxEquals(left2ColorScanner.bottomLine.values[topDownMax], left2ColorScanner.bottomLine.values[leftRightMax], 0.04f)
                    && approxEquals(right2ColorScanner.bottomLine.values[topDownMax], right2ColorScanner.bottomLine.values[leftRightMax], 0.04f)
                    && approxEquals(left2ColorScanner.bottomLine.values[topDownMax], right2ColorScanner.bottomLine.values[topDownMax], 0.04f)
                    && approxEquals(left2ColorScanner.bottomLine.values[leftRightMax], right2ColorScanner.bottomLine.values[leftRightMax], 0.04f)
                    && approxEquals(left2ColorScanner.bottomLine.values[centerLine], right2ColorScanner.bottomLine.values[centerLine], 0.04f);
            break;
        }
        // After a failed search radius4 is at or below radius, and equality resets it to 0.5;
        // since radius is at least 0.5, neither case passes the strict test below, so radius and
        // shape stay unchanged.
        if (radius4 == radius) {
            radius4 = .5f;
        }
        if (radius4 > radius) {
            radius = radius4;
            shape = foundRoundedRect ? AdaptiveIconShape.SQUARE : AdaptiveIconShape.ROUNDED_SQUARE;
        }

        if (radius >= 0.98f) {
            // snap nearly full radii to 1
            radius = 1f;
        }

        // Only SQUARE results carry corner colors, taken from the left and right scanners'
        // maxAlpha and fallbackColor; every other shape gets null colors and the extra argument
        // 16.
        ShapeConfig config = 
            shape == AdaptiveIconShape.SQUARE
            ? new ShapeConfig(radius, l, h, shape,
                              new CornerColors(left2ColorScanner.maxAlpha,
                                               left2ColorScanner.fallbackColor,
                                               right2ColorScanner.maxAlpha,
                                               right2ColorScanner.fallbackColor))
            : new ShapeConfig(radius, l, h, shape, null, 16);

        // The result goes out through the caller's array, which needs at least one slot.
        shapes[0] = config;
        return radius;
    }

    /**
     * Inclusive absolute tolerance: approxEquals(0.17f, 0.097f, 0.08f) holds because the gap 0.073
     * is within 0.08.
     */
    private static boolean approxEquals(float precise, float target, float epsilon) {
        return Math.abs(precise - target) <= epsilon;
    }

    /**
     * With cacheRes set, an unmarked baseIcon is shaped here without reading the use_icon_shape
     * preference and then passed to shapeIconIfEnabled, which returns it unchanged because it is
     * now marked; without cacheRes all shaping depends on that preference.
     */
    public Bitmap shapeIcon(Context context, String pkg, String activity, Bitmap baseIcon, AdaptiveIconShape shape, @NonNull Placeholder placeholder, float scale, int densityDpi, boolean cacheRes) {
        Bitmap shapeIconIfEnabled = baseIcon;

        if (cacheRes && shapedCache.get(baseIcon) != Boolean.TRUE) {
            ShapeConfig[] temp = new ShapeConfig[1];

            fitShape(baseIcon, temp);
            temp[0].setMode(densityDpi);

            int color = Color.TRANSPARENT;

            // pkg must be non-null on this path because startsWith is called on it; listed
            // packages get a white background and all others stay transparent.
            if (pkg.startsWith("com.google.") || TextUtils.equals(pkg, "com.android.vending") || chromePackages.contains(pkg)) {
                color = Color.WHITE;
            }

            // This one package and activity pair gets a tint color resource instead, read through
            // the context field set by the constructor.
            if ("com.google.android.apps.docs".equals(pkg)
                    && "com.google.android.apps.docs.app.NewMainProxyActivity".equals(activity)) {
                color = ContextCompat.getColor(
                    this.context,
                    R.color.resolve_item_google_drive_icon_bg_tint
                );
            }

            // For this package the fitted shape becomes NONE while corner size, width, height and
            // colors are kept; the new config has no scale or mode yet, so the two calls after
            // this block are needed.
            if (TextUtils.equals("com.whatsapp", pkg)) {
                temp[0] = new ShapeConfig(
                    temp[0].getCornerSize(),
                    temp[0].getWidth(),
                    temp[0].getHeight(),
                    AdaptiveIconShape.NONE,
                    temp[0].getColors()
                );
            }

            temp[0].setScale(scale);
            temp[0].setMode(densityDpi);

            Bitmap bitmap = IconRenderer.buildIcon(
                shape,
                baseIcon,
                iconDensity,
                temp[0],
                true,
                color,
                pkg,
                placeholder
            );

            // A null render keeps the original bitmap, which is still marked below, so it is not
            // fitted again until clearCache.
            if (bitmap != null) {
                shapeIconIfEnabled = bitmap;
            }

            shapedCache.put(shapeIconIfEnabled, Boolean.TRUE);
        }

        return shapeIconIfEnabled(pkg, activity, shapeIconIfEnabled, shape, placeholder, scale, densityDpi);
    }

    public Bitmap shapeIconIfEnabled(String pkg, String activity, Bitmap baseIcon, AdaptiveIconShape shape, @NonNull Placeholder placeholder, float scale, int densityDpi) {
        boolean icon_shape_enable = false;

        if (baseIcon != null) {
            // Shaping is on when the use_icon_shape preference, default true, is set and the
            // device runs API 21 or later.
            boolean shapeEnable = PrefsManager.getInstance(context).getBoolean2(
                PrefsManager.getPrefsName(context),
                "use_icon_shape",
                true
            );

            boolean shape21Plus = true;
            if (shapeEnable && (Build.VERSION.SDK_INT >= 26 || Build.VERSION.SDK_INT >= 21)) {
                shape21Plus = true;
            } else {
                shape21Plus = false;
            }

            icon_shape_enable = shape21Plus;
        }

        // A null baseIcon leaves icon_shape_enable false and comes back as null; a bitmap already
        // marked is returned as is.
        if (!icon_shape_enable || shapedCache.get(baseIcon) == Boolean.TRUE) {
            return baseIcon;
        }

        ShapeConfig[] temp = new ShapeConfig[1];

        fitShape(baseIcon, temp);
        temp[0].setMode(densityDpi);

        int color = Color.TRANSPARENT;

        // Same background rule as shapeIcon but with a null check on pkg; the tinted pair is
        // tested only inside the prefix branch, which its package name satisfies.
        if (pkg != null &&
            (pkg.startsWith("com.google.") ||
            TextUtils.equals(pkg, "com.android.vending") ||
            chromePackages.contains(pkg))) {

            color = Color.WHITE;

            if ("com.google.android.apps.docs".equals(pkg)) {
                if ("com.google.android.apps.docs.app.NewMainProxyActivity".equals(activity)) {
                    color = ContextCompat.getColor(context, R.color.resolve_item_google_drive_icon_bg_tint);
                }
            }
        }

        if (TextUtils.equals("com.whatsapp", pkg)) {
            temp[0] = new ShapeConfig(
                temp[0].getCornerSize(),
                temp[0].getWidth(),
                temp[0].getHeight(),
                AdaptiveIconShape.NONE,
                temp[0].getColors()
            );
        }

        temp[0].setScale(scale);
        temp[0].setMode(densityDpi);

        Bitmap iconToUse = IconRenderer.buildIcon(
            shape,
            baseIcon,
            iconDensity,
            temp[0],
            true,
            color,
            pkg,
            placeholder
        );

        if (iconToUse != null) {
            baseIcon = iconToUse;
        }

        // Marks the rendered bitmap, or the input when rendering returned null, so a later call
        // with it returns early.
        shapedCache.put(baseIcon, Boolean.TRUE);
        return baseIcon;
    }

    /**
     * Clears the marks for all instances, so bitmaps shaped earlier are fitted and rendered again
     * if passed in.
     */
    public void clearCache() {
        shapedCache.clear();
    }

    /**
     * Stores the context used for preference and color lookups and overwrites the shared static
     * density.
     */
    public IconShaper(Context context, int iconSize, int density) {
        this.context = context;
        iconDensity = density;
    }
}
