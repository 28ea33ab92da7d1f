/*
 * Static Android helpers: an overlay-permission check, SDK-level flags, activity launching that
 * falls back to a chooser, status-bar coloring for old and new windows, dp-to-pixel conversion,
 * and icon bitmap work. createIconBitmap shares one scratch canvas, one scratch rect and lazily
 * set size fields with initPaints, which fills them from the app icon size dimension on first use;
 * locking on the canvas guards that shared state. findDominantColor stands alone and samples a
 * bitmap in two passes: the first finds the heaviest hue, the second finds the strongest color
 * within it.
 */
package app.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welrovan.oreo.R;

import java.util.regex.Pattern;

public class DrawableUtils {
    // return hasOverlayPermission when API23+
    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 the overlay permission is granted at install time, so only newer releases
        // need the runtime check.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Returns false only when both the direct start and the chooser start throw. When the intent
     * resolves, the caller's intent is changed in place because its component is set.
     */
    public static boolean startActivitySafe(@NonNull Context context, @NonNull Intent intent) {
        // try safe-check for instruction
        ComponentName identifier = intent.resolveActivity(context.getPackageManager());
        if (identifier != null) {
            // set real identifier
            intent.setComponent(identifier);

            try {
                context.startActivity(intent);
                return true;
            } catch (Exception exc) {
            }
        }
        // show chooser if could not start. but try safe-start first to ignore error dialog
        Intent intentChooser = Intent.createChooser(intent, "");
        try {
            context.startActivity(intentChooser);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Same two-step launch as startActivitySafe, but the result comes back to activity under
     * requestCode, even when the chooser is used.
     */
    public static boolean startActivityForResultSafe(Activity activity, Intent intent, int requestCode) {
        // try safe-check for instruction
        ComponentName identifier = intent.resolveActivity(activity.getPackageManager());
        if (identifier != null) {
            // set real identifier
            intent.setComponent(identifier);

            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception exc) {
            }
        }
        // show chooser if could not start. but try safe-start first to ignore error dialog
        Intent intentChooser = Intent.createChooser(intent, "");
        try {
            activity.startActivityForResult(intentChooser, requestCode);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Before Lollipop the status bar can't be colored directly, so it is made translucent and a
     * plain colored view is placed behind it; from Lollipop on, the window's bar colors are set,
     * and the navigation bar gets the same color.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Kitkat methods
            try {
                Window window = activity.getWindow();
                ViewGroup mDecorView = (ViewGroup) activity.findViewById(android.R.id.content);

                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int statusHeight = 0;
                int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (id > 0) {
                    statusHeight = activity.getResources().getDimensionPixelSize(id);
                }
                // push the first child below the status bar
                View childView = mDecorView.getChildAt(0);
                if (childView != null) {
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) childView.getLayoutParams();
                    // The height check skips a child that already is the inserted bar view, so a
                    // repeated call doesn't push that view down by its own height; non-FrameLayout
                    // params throw ClassCastException, which the catch prints.
                    if (flp != null && flp.topMargin < statusHeight && flp.height != statusHeight) {
                        flp.topMargin = statusHeight;
                        childView.setLayoutParams(flp);
                    }
                }

                // create/update background view
                View statusBarView;
                // A first child whose height equals the bar height is taken as the view from an
                // earlier call and recolored, so only one bar view is ever inserted.
                if (mDecorView.getChildAt(0) != null && mDecorView.getChildAt(0).getLayoutParams() != null && mDecorView.getChildAt(0).getLayoutParams().height == statusHeight) {
                    statusBarView = mDecorView.getChildAt(0);
                } else {
                    statusBarView = new View(activity);
                    ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
                    statusBarView.setBackgroundColor(color);
                    mDecorView.addView(statusBarView, 0, lParams);
                }
                statusBarView.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // setStatusBarColor only takes effect with this flag added and the translucent
                // flags cleared.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(color);
                window.setNavigationBarColor(color);
            } catch (Exception nme) {
            } catch (NoSuchMethodError e){
            }
        }
    }



    /**
     * Evaluated once at class load; each flag is true at or above its level, 22 being Lollipop
     * MR1.
     */
    public static final boolean isAndroidQ            = Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q;
    public static final boolean isAndroidO          = Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O;

    public static final boolean isAndroidLollipopMr1   = Build.VERSION.SDK_INT >=  22;

    public static final boolean isAndroidLollipop         = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


    public static final boolean alwaysSupported = true;
    public static final boolean alwaysAvailable = true;

    public static final boolean alwaysEnabled                = true;

    private static final Pattern CLEAN_UP_LABEL = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");

    /**
     * -1 marks the sizes as not yet read; initPaints sets all four on the first createIconBitmap
     * call, so the public bitmap sizes read -1 until then.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    public static int bitmapWidth = -1;
    public static int bitmapHeight = -1;

    private static final Paint blurPaint = new Paint();
    private static final Paint redPaint = new Paint();
    private static final Paint bluePaint = new Paint();
    private static final Paint desaturatedPaint = new Paint();


    private static final Rect scratchRect = new Rect();
    /**
     * The draw filter clears dithering and enables bitmap filtering, so scaled icons are smoothed.
     */
    private static final Canvas scratchCanvas = new Canvas();
    static {
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    };

    /**
     * Draws icon centered in a square bitmap of the app icon size, keeping its aspect ratio and
     * scaling by scale around the center: a 200×100 icon at 48 px has ratio 2, so it is drawn
     * 48×24 at left 0, top (48−24)/2 = 12. Returns null if allocating the bitmap throws an Error.
     */
    public static Bitmap createIconBitmap(Drawable icon, float scale, Context context) {
        synchronized (scratchCanvas) {
            if (iconWidth == -1) {
                initPaints(context);
            }

            int width = iconWidth;
            int height = iconHeight;

            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // A density-less bitmap would report unscaled intrinsic sizes; targeting the
                // display density makes the sizes read below fit the screen.
                if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            // A square or sizeless icon fills the square; otherwise the shorter side shrinks,
            // losing up to a pixel to truncation.
            if (sourceWidth > 0 && sourceHeight > 0) {
                // There are intrinsic sizes: keep the aspect ratio.
                final float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            }
            int textureWidth = bitmapWidth;
            int textureHeight = bitmapHeight;
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                        Bitmap.Config.ARGB_8888);
            } catch (Error ignored) {

            }
            final Canvas canvas = scratchCanvas;
            canvas.setBitmap(bitmap);
            final int left = (textureWidth - width) / 2;
            final int top = (textureHeight - height) / 2;

            try {
                // The caller's bounds are saved and restored after drawing, so the drawable keeps
                // the bounds it came with.
                scratchRect.set(icon.getBounds());
                icon.setBounds(left, top, left + width, top + height);

                // consider scale, too.
                int antiCenterX = textureWidth / 2;
                int antiCenterY = textureHeight / 2;
                canvas.save();
                canvas.scale(scale, scale, antiCenterX, antiCenterY);
                icon.draw(canvas);
                canvas.restore();
                icon.setBounds(scratchRect);
                canvas.setBitmap(null);
            } catch (Exception ignored) {

            }

            return bitmap;
        }
    }


    /**
     * Find dominant color method
     *
     * Find a dominant color in a bitmap
     *
     * @param bmp    The bitmap to search
     * @param number The maximum number of pixels to account for
     */
    public static int findDominantColor(Bitmap bmp, int number) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        long pixelsOnArea = w * h;
        // The step is the square root of pixels per wanted sample: 100×100 with number 400 gives
        // sqrt(25) = 5, reading every fifth row and column, 400 pixels. number must not be zero;
        // if it exceeds the pixel count the step is clamped to 1.
        int sparseAmount = (int) Math.sqrt(pixelsOnArea / number);
        int k, x, y;
        int l = 0;
        if (sparseAmount < 1) {
            sparseAmount = 1;
        }

        // *** search dominant hue

        float hue;
        float[] hsv = new float[3];

        float[] hues = new float[360];
        float greatestValue = -1f;
        int dominantHue = -1;
        for (y = 0; y < h; y += sparseAmount) {
            for (x = 0; x < w; x += sparseAmount) {
                int rgb = bmp.getPixel(x, y);

                // Skip mostly transparent pixels.
                int alpha = (rgb >> 24) & 0xff;
                if (alpha < 128) continue;

                int color = 0xff000000;

                Color.colorToHSV(rgb | color, hsv);
                hue = hsv[0];
                // Each hue bucket sums saturation times value, so grey, dark or pale pixels weigh
                // little; the running maximum yields the dominant hue without rescanning buckets.
                // Hue 359.7 falls in bucket 359.
                if (hue < 0 || hue >= 360) continue;
                float satVal = hsv[1] * hsv[2];
                //saturation multiplied by value
                hues[(int) hue] += satVal;

                if (hues[(int) hue] > greatestValue) {
                    greatestValue = hues[(int) hue];
                    dominantHue = (int) hue;
                }
            }
        }

        // *** search dominant color (the one most prevalent in dominant hue)

        float value;
        float valueCount;
        float total = -1f;
        // If no sample had alpha of 128 or more, dominantHue stays -1, nothing matches below, and
        // opaque black is returned.
        int dominantColor = 0xff000000;

        SparseArray<Float> values = new SparseArray<>(); // <Color, Saturation point>
        for (y = 0; y < h; y += sparseAmount) {
            for (x = 0; x < w; x += sparseAmount) {
                int color = bmp.getPixel(x, y);
                color |= 0xff000000;

                Color.colorToHSV(color, hsv);
                hue = (int) hsv[0];
                if (hue != dominantHue) continue;

                float saturation = hsv[1];
                value = hsv[2];
                valueCount = saturation * value;

                // Dominant-hue pixels are grouped by saturation in hundredths plus value in
                // ten-thousandths: 0.5 and 0.8 give 50 + 8000 = 8050. Each group sums saturation
                // times value, and the pixel whose group total tops the running maximum sets the
                // color.
                k = (int) (saturation * 100f);
                l = (int) (value * 10000f);
                if (values.get(k + l) != null) {
                    valueCount += values.get(k + l);
                }
                values.put(k + l, valueCount);

                if (valueCount > total) {
                    total = valueCount;
                    dominantColor = color;
                }
            }
        }

        return dominantColor;
    }


    /**
     * One icon size feeds all four size fields, so icon bitmaps are square; the blur radius is
     * scaled by screen density.
     */
    private static void initPaints(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = metrics.density;

        int size = (int) res.getDimension(R.dimen.app_icon_size);

        iconWidth = iconHeight = bitmapWidth = bitmapHeight = size;

        blurPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));
        redPaint.setColor(0xFFFFC300);
        bluePaint.setColor(0xFFFF8E00);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.2f);
        desaturatedPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        desaturatedPaint.setAlpha(0x88);
    }




    /**
     * Rounds to the nearest pixel: 16 dp at density 2.0 gives 32 px, and 0.3 dp at 1.5 gives 0.45,
     * rounded to 0.
     */
    public static int dpToPx(float dp, DisplayMetrics displayMetrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }


}
