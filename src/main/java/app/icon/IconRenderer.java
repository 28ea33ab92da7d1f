/*
 * Shapes app icon bitmaps into adaptive-icon outlines at a requested square size. buildIcon
 * inspects the source (its centre alpha, the edge configuration, and the opaque extent along the
 * centre row, centre column and diagonal). It then routes the source either to renderSweepShadow,
 * which rebuilds a background from colours sampled around an outline, or to drawMaskedIcon, which
 * clips the source through a shape mask over optional corner colours and an outline band. The
 * rendering methods share pooled Paint, Canvas and Matrix objects, two per-thread LAB colour
 * buffers and two pooled Paths, and reset colours, shaders, matrices and paths after drawing so
 * the next user starts clean. drawCachedMask draws a shape mask that refreshMask rebuilds only
 * when the configured icon shape changes, and the static initialiser reads the system icon mask
 * path once.
 */
package app.icon;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import app.common.AlphaBlend;
import app.color.contrast.ContrastUtils;
import androidx.palette.graphics.Palette;
import app.icon.drawable.ShapePreviewDrawable;
import app.icon.graphics.CanvasPool;
import app.icon.graphics.IconMaskBuilder;
import app.icon.graphics.MatrixPool;
import app.icon.graphics.PaintPool;
import app.icon.graphics.PathHolder;
import app.icon.graphics.RectPool;
import androidx.core.graphics.ColorUtils;
import app.system.DrawableUtils;
import com.example.search.SearchUtils;

/**
 * All members are static, so the cached mask, the current style and the debug flag are shared by
 * every caller of these methods.
 */
public class IconRenderer {

    /**
     * Mask bitmap built by refreshMask for currentStyle; it stays null until the first refresh for
     * a shape other than NONE, and drawCachedMask stretches it over the whole target canvas.
     */
    private static Bitmap cachedIcon;
    /**
     * Paint taken from this pool is reused by later drawing steps, which is why the code here sets
     * its colour back to -1 and its shader back to null after drawing with it.
     */
    private static final PaintPool paintLocal;
    /**
     * Per-thread three-element LAB buffer holding the reference colour that each sweep scan
     * compares new samples against.
     */
    private static final ColorBufferLocal colorBufferLocal;
    private static final CanvasPool canvasLocal;
    private static final MatrixPool matrixLocal;
    /**
     * Per-thread three-element LAB buffer that receives the colour of the sample currently being
     * compared.
     */
    private static final ScratchBufferLocal scratchBufferLocal;
    /**
     * When true, the sweep scans paint each sampled outline point into a debug bitmap. A
     * transparent sample, or more than 45 large colour jumps, then marks the scan failed while the
     * loop runs on; without debug a transparent sample is skipped and too many jumps stop the scan
     * at once.
     */
    public static boolean debugEnabled;
    /**
     * Two reusable rects for drawCachedMask: index 0 gives the mask's own bounds as the source,
     * index 1 the target canvas bounds as the destination.
     */
    private static final RectPool[] srcRectPool;
    /**
     * Index 0 holds the outline or shape path transformed into pixel space; index 1 holds the
     * 0.85-scaled inner path used by the sweep scans.
     */
    private static final PathHolder[] pathPool;
    /**
     * Shape that cachedIcon was built for. Starting at NONE means a first refresh with any other
     * shape builds the mask, while a configured shape of NONE returns early and leaves cachedIcon
     * null.
     */
    private static AdaptiveIconShape currentStyle;
    /**
     * Whitespace-normalised icon mask path string from the system resources on API 26 and later,
     * otherwise a fixed path-data string.
     */
    public static final String iconMaskPath;

    /**
     * Returns a size-by-size shaped icon, or null when no mask route produces a bitmap and
     * allowFallback is false. A backgroundColor of 0 asks for one derived from the source palette.
     * shapeConfig's mode may be rewritten in place when it holds the special value compared below,
     * so the caller's config object changes.
     */
    public static final Bitmap buildIcon(AdaptiveIconShape adaptiveIconShape, Bitmap bitmap, int size, ShapeConfig shapeConfig, boolean allowFallback, int backgroundColor, String label, Placeholder placeholder) {
        boolean transparentCenter;
        // The centre pixel decides the route: alpha below 249 counts as a see-through centre,
        // which skips both the circle route and the mask routes and goes straight to the
        // measurement fallback.
        if (Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) < 249) {
            transparentCenter = true;
        } else {
            transparentCenter = false;
        }
        Bitmap render = null;
        // Opaque circle-like sources on a circle edge are handled here and return without
        // measuring coverage, unless the sweep scan fails.
        boolean circleEdge = !transparentCenter && adaptiveIconShape.isCircleLike() && equalsSafe(shapeConfig.getEdge(), AdaptiveIconShape.CIRCLE);
        if (circleEdge) {
            // A placeholder selects the sweep reconstruction; without one the source is masked
            // directly at the configured corner size with background colour 0.
            if (placeholder != null) {
                render = IconRenderer.renderSweepShadow(adaptiveIconShape, bitmap, size, shapeConfig, placeholder, label);
            } else {
                render = IconRenderer.drawWithRadius(adaptiveIconShape, bitmap, shapeConfig.getCornerSize(), size, 0, label, shapeConfig.getMode());
            }
        }
        // Reached when the circle route was not taken or its sweep scan returned null; in the
        // latter case circleEdge is still true, so bitmap2 stays null below and the fallback runs.
        if (render == null) {
            Bitmap bitmap2;
            if (!transparentCenter && !circleEdge) {
                // With no edge, shapes other than squircle, rounded square and square are masked
                // with the config's corner colours; those three shapes produce null here and drop
                // to the measurement fallback.
                if (equalsSafe(shapeConfig.getEdge(), AdaptiveIconShape.NONE)) {
                    if (!adaptiveIconShape.matches(AdaptiveIconShape.SQUIRCLE)
                            && !adaptiveIconShape.matches(AdaptiveIconShape.ROUNDED_SQUARE)
                            && !adaptiveIconShape.matches(AdaptiveIconShape.SQUARE)) {
                        // When the mode holds this special value it is replaced by the source's
                        // dominant colour at alpha 128, so later reads of the mode see an actual
                        // colour.
                        if (267461462 == shapeConfig.getMode()) {
                            int sampledColor = DrawableUtils.findDominantColor(bitmap, 4);
                            shapeConfig.setMode(Color.argb(128, Color.red(sampledColor), Color.green(sampledColor), Color.blue(sampledColor)));
                        }
                        bitmap2 = IconRenderer.drawMaskedIcon(adaptiveIconShape, bitmap, shapeConfig.getCornerSize(), size, shapeConfig.getColors(), shapeConfig.getMode());
                    } else if (equalsSafe(shapeConfig.getEdge(), AdaptiveIconShape.NONE)) {
                        bitmap2 = null;
                    } else {
                        bitmap2 = IconRenderer.renderSweepShadow(adaptiveIconShape, bitmap, size, shapeConfig, placeholder, label);
                    }
                } else {
                    // Any other edge goes to the sweep reconstruction, whose null result also
                    // drops to the fallback.
                    bitmap2 = IconRenderer.renderSweepShadow(adaptiveIconShape, bitmap, size, shapeConfig, placeholder, label);
                }
            } else {
                bitmap2 = null;
            }
            if (bitmap2 != null) {
                return bitmap2;
            }
            // Callers that pass allowFallback false get null whenever the mask routes produced
            // nothing.
            if (!allowFallback) {
                return null;
            }
            // A zero background is derived from the palette's body colour: pure greys (equal red,
            // green and blue) become opaque white (-1), and other colours are blended under a
            // white overlay.
            if (backgroundColor == 0) {
                int pickBodyColor = ContrastUtils.pickBodyColor(Palette.from(bitmap).generate(), false);
                if (Color.red(pickBodyColor) == Color.green(pickBodyColor) && Color.red(pickBodyColor) == Color.blue(pickBodyColor)) {
                    backgroundColor = -1;
                } else {
                    // (int) 137.70001f truncates to 137, so the overlay is white (0xFFFFFF) with
                    // alpha 137, about 0.537 as a fraction.
                    int overlayColor = (((int) 137.70001f) << 24) | 16777215;
                    float alpha = Color.alpha(overlayColor) / 255.0f;
                    float alpha2 = Color.alpha(pickBodyColor) / 255.0f;
                    float inverseAlpha = 1.0f - alpha;
                    float overlayRed = Color.red(overlayColor) * alpha;
                    float red = AlphaBlend.multiplyAdd(Color.red(pickBodyColor), alpha2, inverseAlpha, overlayRed);
                    float overlayGreen = Color.green(overlayColor) * alpha;
                    float green = AlphaBlend.multiplyAdd(Color.green(pickBodyColor), alpha2, inverseAlpha, overlayGreen);
                    float overlayBlue = alpha * Color.blue(overlayColor);
                    // The result alpha is the body alpha times the overlay's remaining 0.463, plus
                    // 0.537. For an opaque body colour that is (1 × 0.463 + 0.537) × 255 = 255, so
                    // the derived background stays opaque.
                    backgroundColor = Color.argb((int) ((alpha2 * inverseAlpha + alpha) * 255.0f), (int) red, (int) green,
                            (int) AlphaBlend.multiplyAdd(alpha2, Color.blue(pickBodyColor), inverseAlpha, overlayBlue));
                }
                // The special mode value is resolved against the derived background, again at
                // alpha 128.
                if (267461462 == shapeConfig.getMode()) {
                    shapeConfig.setMode(Color.argb(128, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));
                }
            }
            // [0]: round-shape flag, [1]: scale boost, [2]: diagonal match flag, [3]: uniform corner colour
            float[] metrics = new float[4];
            // A recycled source leaves every metric at 0, which selects the branch below that uses
            // the configured corner size with factor 0.65.
            if (!bitmap.isRecycled()) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                double topInset = 0.0d;
                int cornerColor = -1;
                double diagonalInset = 0.0d;
                int rowCount = 0;
                boolean verticalEdgeFound = false;
                int columnCount = 0;
                boolean diagonalEdgeFound = false;
                // One pass of min(width, height) steps samples the centre row, the centre column
                // and the main diagonal together.
                for (int index = 0; index < width && index < height; index++) {
                    int rowPixel = bitmap.getPixel(index, height / 2);
                    // rowCount and columnCount count pixels with alpha of at least 200, giving the
                    // opaque extent through the centre horizontally and vertically.
                    if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                        rowCount++;
                    }
                    int half = width / 2;
                    int columnPixel = bitmap.getPixel(half, index);
                    if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                        columnCount++;
                    }
                    // Within the upper half of the centre column, topInset counts leading fully
                    // transparent pixels until the first non-transparent one, i.e. the gap above
                    // the artwork.
                    if (index < half) {
                        if (!verticalEdgeFound && Color.alpha(columnPixel) == 0) {
                            topInset += 1.0d;
                        } else {
                            verticalEdgeFound = true;
                        }
                    }
                    int diagonalPixel = bitmap.getPixel(index, index);
                    if (diagonalPixel != 0) {
                        Color.alpha(diagonalPixel);
                    }
                    if (index < half) {
                        // While diagonal pixels are fully transparent, diagonalInset becomes the
                        // distance from the corner to that pixel: index / cos 45° = index × √2, so
                        // index 10 gives about 14.14.
                        if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                            diagonalInset = index / Math.cos(0.7853981633974483d);
                        } else {
                            // At the first non-transparent diagonal pixel, four points 4 px
                            // further inside each corner are compared. If every channel spreads by
                            // at most 5 across them, the top-left sample is kept as a uniform
                            // corner colour.
                            if (!diagonalEdgeFound) {
                                int inner = index + 4;
                                int topLeft = bitmap.getPixel(inner, inner);
                                int right = width - index - 4;
                                int topRight = bitmap.getPixel(right, inner);
                                int bottom = height - index - 4;
                                int bottomLeft = bitmap.getPixel(inner, bottom);
                                int bottomRight = bitmap.getPixel(right, bottom);
                                int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)), Math.max(Color.red(topRight), Color.red(bottomRight)));
                                int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)), Math.min(Color.red(topRight), Color.red(bottomRight)));
                                int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)), Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                                int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)), Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                                int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)), Math.max(Color.green(topRight), Color.green(bottomRight)));
                                int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)), Math.min(Color.green(topRight), Color.green(bottomRight)));
                                if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5 && Math.abs(maxGreen - minGreen) <= 5) {
                                    cornerColor = topLeft;
                                }
                            }
                            diagonalEdgeFound = true;
                        }
                    }
                }
                double widthD = width;
                double cos = Math.cos(0.7853981633974483d);
                double halfWidth = width / 2;
                // verticalRadius is the distance from the centre to the artwork's top edge;
                // diagonalRadius is the same distance measured along the diagonal. Take a 100 px
                // source with a centred circle of radius 40: topInset 10 gives 50 − 10 = 40. The
                // last transparent diagonal index is 21, so the inset is about 29.7 and
                // diagonalRadius is 70.7 − 29.7 ≈ 41.
                double verticalRadius = halfWidth - topInset;
                double diagonalRadius = widthD / cos / 2.0d - diagonalInset;
                // Radii within 4 px of each other (40 and 41 above) mean the artwork reaches about
                // as far along the diagonal as straight up, as a circle does, and set metrics[2].
                if (Math.abs(((int) verticalRadius) - ((int) diagonalRadius)) < 4) {
                    metrics[2] = 1.0f;
                } else {
                    metrics[2] = -1.0f;
                }
                float f2 = (rowCount * 1.0f) / width;
                float heightF = height;
                float f3 = (columnCount * 1.0f) / heightF;
                // metrics[0] is set when horizontal and vertical coverage agree within 0.01, both
                // exceed 0.45, and the diagonal radius is more than 1.2 times the vertical one. A
                // square with a 10 px margin in 100 px qualifies: coverage is 0.8 each way, and
                // the radii are about 58 and 40, a ratio near 1.45.
                if (Math.abs(f2 - f3) < 0.01f && Math.min(f2, f3) > 0.45f && diagonalRadius / verticalRadius > 1.2000000476837158d) {
                    metrics[0] = 1.0f;
                } else {
                    metrics[0] = -1.0f;
                }
                // The boost is 1.05 divided by the smaller coverage fraction: 80 opaque pixels out
                // of 100 give 1.05 / 0.8 = 1.3125. It is raised by a further factor of 1.3 when
                // the radii matched.
                metrics[1] = 1.05f / ((Math.min(columnCount, rowCount) * 1.0f) / heightF);
                if (metrics[2] == 1.0f) {
                    metrics[1] = metrics[1] * 1.3f;
                }
                metrics[3] = cornerColor;
            }
            float cornerSize;
            float factor;
            // Artwork not flagged in metrics[0] is drawn at the configured corner size times 0.65;
            // flagged artwork uses the configured scale times the shape's ratio and the boost.
            if (metrics[0] != 1.0f) {
                cornerSize = shapeConfig.getCornerSize();
                factor = 0.65f;
            } else {
                float boost = metrics[1];
                factor = adaptiveIconShape.getRatio() * boost;
                cornerSize = shapeConfig.getScale();
            }
            // The supplied or derived background is passed on as the corner colour for
            // drawMaskedIcon.
            render = IconRenderer.drawWithRadius(adaptiveIconShape, bitmap, cornerSize * factor, size, backgroundColor, label, shapeConfig.getMode());
            if (placeholder != null) {
                bitmap.getWidth();
            }
        }
        return render;
    }

    /**
     * Builds an alpha-only mask of the shape path first. It then draws onto an ARGB bitmap: the
     * cached mask underlay (mode 0 only), the corner colours, and the source shaded through the
     * mask. A non-zero mode adds an outline: a second bitmap is filled with the shape in the
     * outline colour, and the icon is drawn over it with a 4 px inset.
     */
    public static final Bitmap drawMaskedIcon(AdaptiveIconShape shape, Bitmap source, float scale, int canvasSize, CornerColors colors, int mode) {
        Bitmap iconSized = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Bitmap maskLayer = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ALPHA_8);
        Paint maskPaint = paintLocal.get();
        Canvas maskCanvas = canvasLocal.get();
        Matrix matrix = (Matrix) matrixLocal.get();

        maskCanvas.setDensity(source.getDensity());
        maskCanvas.setBitmap(maskLayer);

        int saveCount = maskCanvas.save();
        try {
            Path tempPath = pathPool[0].get();
            // Shape paths are defined in a 100-unit box, so a 192 px canvas scales them by 1.92.
            float scaleFactor = canvasSize / 100.0f;
            matrix.setScale(scaleFactor, scaleFactor);
            Path scaledPath = shape.getPath();
            scaledPath.transform(matrix, tempPath);
            float centerX = canvasSize / 2.0f;
            // Scaling the canvas about its centre by the shape's resolved ratio grows or shrinks
            // the mask without moving it off centre.
            maskCanvas.scale(shape.resolveRatio(), shape.resolveRatio(), centerX, centerX);
            maskCanvas.drawPath(tempPath, maskPaint);
            // The pooled path and matrix are reset so the next user of the pools starts from an
            // empty path and an identity matrix.
            tempPath.reset();
            matrix.reset();
        } finally {
            maskCanvas.restoreToCount(saveCount);
        }
        // The mask bitmap is detached before the same pooled canvas is pointed at iconSized;
        // maskLayer stays in use below as the source for every masked draw.
        maskCanvas.setBitmap(null);
        maskCanvas.setBitmap(iconSized);

        boolean drawOutline = mode != 0;

        // Only the plain case gets the cached system mask as an underlay here; with an outline the
        // underlay goes on the outline bitmap instead.
        if (!drawOutline) {
            drawCachedMask(maskCanvas);
        }

        int cornerHalf = canvasSize / 2;
        // Four equal corner colours can be painted in one draw; otherwise each non-zero corner
        // colour is painted separately, clipped to its own quadrant.
        boolean allEqual = colors.topLeft == colors.topRight
            && colors.topLeft == colors.bottomLeft
            && colors.topLeft == colors.mBottomRight;

        if (!allEqual) {
            int cornerSaveCount = 0;
            if (colors.topLeft != 0) {
                cornerSaveCount = maskCanvas.save();

                try {
                    maskCanvas.clipRect(0, 0, cornerHalf, cornerHalf);
                    maskPaint.setColor(colors.topLeft);
                    // Drawing an alpha-only bitmap paints its coverage in the paint's colour, so
                    // this fills the shape's top-left quadrant with that corner colour.
                    maskCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, maskPaint);
                    // The colour goes back to -1 because the paint is pooled and later draws need
                    // its full alpha.
                    maskPaint.setColor(-1);
                } finally {
                    maskCanvas.restoreToCount(cornerSaveCount);
                }
            }

            if (colors.topRight != 0) {
                cornerSaveCount = maskCanvas.save();

                try {
                    maskCanvas.clipRect(cornerHalf, 0, canvasSize, cornerHalf);
                    maskPaint.setColor(colors.topRight);
                    maskCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, maskPaint);
                    maskPaint.setColor(-1);
                } finally {
                    maskCanvas.restoreToCount(cornerSaveCount);
                }
            }

            if (colors.bottomLeft != 0) {
                cornerSaveCount = maskCanvas.save();

                try {
                    maskCanvas.clipRect(0, cornerHalf, cornerHalf, canvasSize);
                    maskPaint.setColor(colors.bottomLeft);
                    maskCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, maskPaint);
                    maskPaint.setColor(-1);
                } finally {
                    maskCanvas.restoreToCount(cornerSaveCount);
                }
            }

            if (colors.mBottomRight != 0) {
                cornerSaveCount = maskCanvas.save();

                try {
                    maskCanvas.clipRect(cornerHalf, cornerHalf, canvasSize, canvasSize);
                    maskPaint.setColor(colors.mBottomRight);
                    maskCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, maskPaint);
                    maskPaint.setColor(-1);
                } catch (Throwable t) {
                    maskCanvas.restoreToCount(cornerSaveCount);
                    throw t;
                }
            }

            maskCanvas.restoreToCount(cornerSaveCount);
        } else if (colors.topLeft != 0) {
            maskPaint.setColor(colors.topLeft);
            maskCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, maskPaint);
            maskPaint.setColor(-1);
        }

        // The shader first stretches the source to the canvas, then scales it by scale about the
        // centre. A 96 px source on a 192 px canvas with scale 0.65 is doubled, then shrunk to a
        // 124.8 px square in the middle.
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.reset();
        matrix.setScale((float) iconSized.getWidth() / source.getWidth(), (float) iconSized.getHeight() / source.getHeight());
        matrix.postScale(scale, scale, iconSized.getWidth() / 2.0f, iconSized.getHeight() / 2.0f);
        bitmapShader.setLocalMatrix(matrix);
        maskPaint.setShader(bitmapShader);

        int maskCenterX = iconSized.getWidth() / 2;
        int maskCenterY = iconSized.getHeight() / 2;
        float currentIconWidth = ((float) iconSized.getWidth()) * scale;
        float currentIconHeight = ((float) iconSized.getHeight()) * scale;

        // The clip matches that square, from 96 − 62.4 = 33.6 to 158.4 with the numbers above, so
        // the clamped shader edges beyond it are not drawn.
        float leftBound = ((float) maskCenterX) - (currentIconWidth / 2.0f);
        float topBound = ((float) maskCenterY) - (currentIconHeight / 2.0f);
        float rightBound = leftBound + currentIconWidth;
        float bottomBound = currentIconWidth + topBound;
        int maskClipState = maskCanvas.save();

        try {
            maskCanvas.clipRect(leftBound, topBound, rightBound, bottomBound);
            // Drawing the alpha mask with a shader paint fills the shape with source pixels, so
            // the source appears only where the shape mask and the clip overlap.
            maskCanvas.drawBitmap(maskLayer, 0.0f, 0.0f, maskPaint);
        } finally {
            maskCanvas.restoreToCount(maskClipState);
        }
        maskCanvas.setBitmap(null);
        matrix.reset();
        maskPaint.setShader(null);
        if (drawOutline) {
            // This special mode value asks for the palette's body colour as the outline colour;
            // any other non-zero mode is used as the outline colour itself.
            int outlineColor = mode == -15584170 ? ContrastUtils.pickBodyColor(Palette.from(source).generate(), false) : mode;
            Bitmap resultBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
            try {
                saveCount = maskCanvas.save();

                maskCanvas.setBitmap(resultBitmap);
                // The cached mask underlay goes on the outline bitmap before the outline shape is
                // drawn over it.
                drawCachedMask(maskCanvas);
                Path scaledMaskPath = pathPool[0].get();
                float maskScale = canvasSize / 100.0f;
                matrix.setScale(maskScale, maskScale);
                shape.getPath().transform(matrix, scaledMaskPath);
                maskPaint.setColor(outlineColor);
                // The outline shape is scaled by getRatio, whereas the mask above used
                // resolveRatio.
                maskCanvas.scale(shape.getRatio(), shape.getRatio(), canvasSize / 2.0f, canvasSize / 2.0f);
                maskCanvas.drawPath(scaledMaskPath, maskPaint);
                maskPaint.setColor(-1);
                scaledMaskPath.reset();
                matrix.reset();
            } catch (Throwable t) {
                maskCanvas.restoreToCount(saveCount);
                throw t;
            }
            // The masked icon is drawn into the canvas inset by 4 px on every side, so a 4 px band
            // of outline colour shows around it; on a 192 px canvas the icon covers 4 to 188.
            Rect maskInset = new Rect(0, 0, iconSized.getWidth(), iconSized.getHeight());
            maskInset.inset(4, 4);
            maskCanvas.drawBitmap(iconSized, null, maskInset, maskPaint);
            return resultBitmap;
        }
        return iconSized;
    }

    /**
     * Euclidean distance between two LAB triples; for example (50, 0, 0) and (53, 4, 0) are 5
     * apart.
     */
    private static final double colorDistance(double[] color1, double[] color2) {
        double dx = color1[0] - color2[0];
        double dy = color1[1] - color2[1];
        double dz = color1[2] - color2[2];

        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Delegates to drawMaskedIcon with the colour as the first CornerColors value and zeros for
     * the other three.
     */
    public static final Bitmap drawWithRadius(AdaptiveIconShape shape, Bitmap source, float scale, int canvasSize, int color, String label, int mode) {
        return IconRenderer.drawMaskedIcon(shape, source, scale, canvasSize, new CornerColors(color, 0, 0, 0, 0xe), mode);
    }

    public static CornerSpec makeRoundShape(int cornerSize) {
        return new CornerSpec(cornerSize, CornerFamily.ROUND);
    }

    /**
     * Builds the mask from the application context on first use, then stretches the whole cached
     * mask over the canvas; if the refresh leaves it null, nothing is drawn.
     */
    public static void drawCachedMask(Canvas maskCanvas) {
        if (cachedIcon == null) {
            refreshMask(SearchUtils.appContext);
        }
        Bitmap mask = cachedIcon;
        if (mask != null) {
            Rect srcRect = srcRectPool[0].obtain(0, 0, mask.getWidth(), cachedIcon.getHeight());
            maskCanvas.drawBitmap(mask,
                srcRect,
                srcRectPool[1].obtain(0, 0, maskCanvas.getWidth(), maskCanvas.getHeight()),
                paintLocal.get()
            );
        }
    }

    /**
     * Rebuilds the icon background from the source's own outline colours. It walks the config's
     * edge path one degree at a time and turns each moderate colour change into a sweep-gradient
     * stop keyed by angle. It fills a source-sized bitmap with that gradient and draws the source
     * over it, clipped to the edge path. It then masks the result into shape at canvasSize, much
     * as drawMaskedIcon does with scale 1 and no corner colours. It returns null when the scan
     * fails.
     */
    private static Bitmap renderSweepShadow(AdaptiveIconShape shape, Bitmap source, int canvasSize, ShapeConfig shapeConfig, Placeholder placeholder, String debugLabel) {
        double[] lastColorLab = colorBufferLocal.get();
        double[] currentColorLab = scratchBufferLocal.get();
        // Keys are angle indexes 0 to 359; SparseIntArray keeps them sorted, which the gradient
        // built below relies on.
        SparseIntArray angularStops = new SparseIntArray(360);
        Bitmap debugOverlay = null;
        if (debugEnabled) {
            debugOverlay = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Matrix transformMatrix = (Matrix) matrixLocal.get();
        // The edge path lives in a 100-unit box, so it is scaled to the smaller side of the
        // source.
        int size = Math.min(source.getWidth(), source.getHeight());
        float scaleDown = size / 100.0f;
        transformMatrix.setScale(scaleDown, scaleDown);
        // The path is shifted by minus half the config width and height; a negative vertical shift
        // is moved one pixel further.
        float halfW = -shapeConfig.getWidth() / 2.0f;
        float halfH = -shapeConfig.getHeight() / 2.0f;
        if (halfH < 0.0f) {
            halfH -= 1.0f;
        }
        transformMatrix.postTranslate(halfW, halfH);
        // The path is then scaled about the centre, first by the edge ratio divided by the corner
        // size and then by the edge's safe-zone ratio.
        float expandScale = shapeConfig.getEdge().resolveRatio() / shapeConfig.getCornerSize();
        transformMatrix.postScale(expandScale, expandScale, size / 2.0f, size / 2.0f);
        float safeZone = shapeConfig.getEdge().getSafeZoneRatio();
        transformMatrix.postScale(safeZone, safeZone, size / 2.0f, size / 2.0f);

        AdaptiveIconShape maskShape = shapeConfig.getEdge();
        // A squircle edge is traced with the rounded-square path.
        if (equalsSafe(maskShape, AdaptiveIconShape.SQUIRCLE)) {
            maskShape = AdaptiveIconShape.ROUNDED_SQUARE;
        }

        Path shapePath = maskShape.getPath();
        Path transformedPath = pathPool[0].get();
        shapePath.transform(transformMatrix, transformedPath);
        PathMeasure pathMeasure = new PathMeasure(transformedPath, false);
        float[] pathPoint = new float[2];
        // Threshold for the inner-path comparison: 65 for a SAMSUNG_SQUIRCLE edge, 17 otherwise.
        int colorThreshold = equalsSafe(shapeConfig.getEdge(), AdaptiveIconShape.SAMSUNG_SQUIRCLE) ? 65 : 0x11;
        PathMeasure inlinePathMeasure = null;
        Path inlinePath = null;
        // The inner path exists only for a circle-like edge around a shape that is neither
        // circle-like nor TEARDROP; it is the outline scaled by 0.85 about the origin.
        boolean hasInlinePath = shapeConfig.getEdge().isCircleLike() && !shape.isCircleLike() && !equalsSafe(shape, AdaptiveIconShape.TEARDROP);
        if (hasInlinePath) {
            inlinePath = pathPool[1].get();
            transformMatrix.reset();
            transformMatrix.setScale(0.85f, 0.85f);
            transformedPath.transform(transformMatrix, inlinePath);
            inlinePathMeasure = new PathMeasure(inlinePath, false);
        }
        int previousKey = 0;
        int lastColor = 0;
        int fallbackBackground = 0;
        int colorChangeCount = 0;
        boolean scanOk = true;
        int backgroundColor = 0;
        int maxInlineThreshold = 0;
        int angle = 0;

        // Walk the outline one degree at a time and collect colour stops keyed by angle
        while (angle < 360) {
            float progressDegrees = (float) angle;
            // Position along the path is length × angle / 359, so step 0 is the path start and
            // step 359 its end; on a 300 px path, step 180 lands at about 150.4 px.
            pathMeasure.getPosTan(pathMeasure.getLength() * progressDegrees / 359.0f, pathPoint, null);
            int maxIndex = size - 1;
            // Coordinates are rounded and clamped to the source's smaller side, which keeps
            // getPixel in range.
            int sampleX = ViewMathUtils.clamp(ViewMathUtils.roundToInt(pathPoint[0]), 0, maxIndex);
            int sampleY = ViewMathUtils.clamp(ViewMathUtils.roundToInt(pathPoint[1]), 0, maxIndex);
            double halfSize = (double) (size / 2);
            double dx = (double) sampleX;
            Double.isNaN(dx);
            Double.isNaN(halfSize);
            Double.isNaN(dx);
            Double.isNaN(halfSize);
            double dy = (double) sampleY;
            Double.isNaN(halfSize);
            Double.isNaN(dy);
            Double.isNaN(halfSize);
            Double.isNaN(dy);
            // atan2(dx − half, half − dy) gives degrees clockwise from straight up. Rounding away
            // from zero, adding 270 and taking mod 360 puts index 0 right of centre and 90 below
            // it, matching where SweepGradient starts and turns. Right of centre: 90.5 → 90 → 360
            // % 360 = 0. Above: 0.5 → 0 → 270. Left: −90.5 → −90 → 180. Results span 90 to 450
            // before the mod, so the index is never negative.
            double atanDegrees = Math.toDegrees(Math.atan2(dx - halfSize, halfSize - dy));
            int angleOffset = 270;
            if (atanDegrees < 0.0d) {
                atanDegrees -= 0.5d;
            } else {
                atanDegrees += 0.5d;
            }
            angleOffset += (int) atanDegrees;
            int thetaIndex = angleOffset % 360;
            int sampledColor = source.getPixel(sampleX, sampleY);
            if (debugEnabled && debugOverlay != null) {
                int debugPixel = Color.alpha(sampledColor) != 0 ? sampledColor : Color.BLACK;
                debugOverlay.setPixel(sampleX, sampleY, debugPixel);
            }
            // Samples with alpha below 249 are not used as colours; without debug they carry the
            // current background forward, and with debug they mark the scan failed.
            if (Color.alpha(sampledColor) < 249) {
                previousKey = sampleY;
                if (!debugEnabled) {
                    backgroundColor = fallbackBackground;
                } else {
                    scanOk = false;
                }
            } else if (angle == 0) {
                ColorUtils.colorToLAB(sampledColor, lastColorLab);
                angularStops.put(thetaIndex, sampledColor);
                if (thetaIndex >= previousKey) {
                    angularStops.put(0, sampledColor);
                }
                lastColor = sampledColor;
                previousKey = sampleY;
            } else {
                boolean colorChanged;
                int newLastColor;
                // Each later sample that differs from the last accepted colour is measured in LAB.
                // More than 17 counts as a jump and is not recorded; above 0.5 up to 17 becomes a
                // new stop and the new reference; 0.5 or less is ignored. With the reference at L
                // 50, a sample at L 60 (same a and b) gives 10 and a new stop, while L 72 gives 22
                // and a jump.
                if (sampledColor != lastColor) {
                    ColorUtils.colorToLAB(sampledColor, currentColorLab);
                    double distance = colorDistance(lastColorLab, currentColorLab);
                    if (distance > 17.0d) {
                        colorChangeCount++;
                        // Jumps never replace the reference, so a region that differs by more than
                        // 17 counts again on every sample across it. A 46th jump stops the scan
                        // without debug; with debug the scan continues but is marked failed.
                        if (colorChangeCount > 45) {
                            if (!debugEnabled) {
                                scanOk = false;
                                break;
                            }
                            colorChangeCount = previousKey;
                            colorChanged = true;
                            scanOk = false;
                        } else {
                            colorChanged = false;
                        }
                        newLastColor = lastColor;
                        sampledColor = fallbackBackground;
                        thetaIndex = previousKey;
                    } else if (!(distance <= 0.5d)) {
                        angularStops.put(thetaIndex, sampledColor);
                        if (thetaIndex >= previousKey) {
                            angularStops.put(0, sampledColor);
                        } else {
                            thetaIndex = previousKey;
                        }
                        newLastColor = sampledColor;
                        int component = 0;
                        // The accepted sample's LAB values become the new reference for the
                        // following comparisons.
                        while (component < currentColorLab.length) {
                            lastColorLab[component] = currentColorLab[component];
                            component++;
                        }
                        sampledColor = fallbackBackground;
                        colorChanged = true;
                    } else {
                        thetaIndex = previousKey;
                        sampledColor = fallbackBackground;
                        newLastColor = lastColor;
                        colorChanged = false;
                    }
                } else {
                    newLastColor = lastColor;
                    colorChanged = false;
                }

                if (!colorChanged) {
                    thetaIndex = previousKey;
                    sampledColor = fallbackBackground;
                } else {
                    lastColor = newLastColor;
                }

                if (colorChanged) {
                    // After a new stop, the inner path is sampled at the same progress and
                    // compared with the new reference. A separation within colorThreshold records
                    // the angle in maxInlineThreshold. This check can fail the scan only in debug
                    // mode, and only once maxInlineThreshold has passed 179.
                    if (inlinePath != null && inlinePathMeasure != null) {
                        inlinePathMeasure.getPosTan(inlinePathMeasure.getLength() * progressDegrees / 359.0f, pathPoint, null);
                        int innerColor = source.getPixel(
                            ViewMathUtils.clamp(ViewMathUtils.roundToInt(pathPoint[0]), 0, maxIndex),
                            ViewMathUtils.clamp(ViewMathUtils.roundToInt(pathPoint[1]), 0, maxIndex)
                        );
                        double innerSeparation;
                        if (innerColor != sampledColor && innerColor != lastColor) {
                            ColorUtils.colorToLAB(innerColor, currentColorLab);
                            innerSeparation = colorDistance(lastColorLab, currentColorLab);
                        } else {
                            innerSeparation = 0.0d;
                        }
                        if (innerSeparation <= (double) colorThreshold) {
                            maxInlineThreshold = thetaIndex;
                        } else {
                            int divergingPixelDistance = maxInlineThreshold + 1;
                            if (divergingPixelDistance > 180 && debugEnabled) {
                                maxInlineThreshold = divergingPixelDistance;
                                scanOk = false;
                            }
                        }
                    }
                    sampleY = thetaIndex;
                } else {
                    sampledColor = backgroundColor;
                }
                previousKey = sampleY;
                backgroundColor = sampledColor;
            }
            angle++;
            fallbackBackground = backgroundColor;
        }

        // The pooled inner path is cleared before either return below.
        if (inlinePath != null) {
            inlinePath.reset();
        }
        // The debug bitmap's four corner pixels are set black.
        if (debugEnabled && debugOverlay != null) {
            debugOverlay.setPixel(0, 0, Color.BLACK);
            debugOverlay.setPixel(0, debugOverlay.getHeight() - 1, Color.BLACK);
            debugOverlay.setPixel(debugOverlay.getWidth() - 1, 0, Color.BLACK);
            debugOverlay.setPixel(debugOverlay.getWidth() - 1, debugOverlay.getHeight() - 1, Color.BLACK);
        }

        // A failed scan returns null after clearing the pooled path, which makes buildIcon fall
        // through to its measurement fallback.
        if (!scanOk) {
            transformedPath.reset();
            return null;
        }

        Paint colorPaint = paintLocal.get();
        Canvas colorCanvas = canvasLocal.get();
        Bitmap sweptBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts as the last carried background colour before the gradient or flat
        // colour is drawn over it.
        sweptBitmap.eraseColor(fallbackBackground);
        // Each stop fills two slots, so it covers a flat band from its own angle up to the next
        // key, with the last band running to 360. Stops {0: A, 90: B} give colours [A, A, B, B] at
        // positions [0, 0.25, 0.25, 1], a hard edge at a quarter turn.
        int stopCount = angularStops.size() * 2;
        int[] colorStops = new int[stopCount];
        float[] positionStops = new float[angularStops.size() * 2];
        int entryCount;
        int index;
        try {
            colorCanvas.setBitmap(sweptBitmap);
            entryCount = angularStops.size();
            index = 0;
        } catch (Throwable t) {
            transformedPath.reset();
            throw t;
        }
        int saveState;
        try {
            while (index < entryCount) {
                int stopColor = angularStops.valueAt(index);
                int startSlot = index * 2;
                colorStops[startSlot] = stopColor;
                int endSlot = startSlot + 1;
                colorStops[endSlot] = stopColor;
                int angleStart = angularStops.keyAt(index);
                index++;
                int nextAngle = index < angularStops.size() ? angularStops.keyAt(index) : 360;
                positionStops[startSlot] = angleStart / 360.0f;
                positionStops[endSlot] = nextAngle / 360.0f;
            }

            // With no stops, a sweep gradient of one fixed colour at both positions fills the
            // bitmap.
            if (stopCount == 0) {
                colorPaint.setShader(new SweepGradient(
                    colorCanvas.getWidth() / 2.0f,
                    colorCanvas.getHeight() / 2.0f,
                    new int[]{-15043608, -15043608},
                    new float[]{0.5f, 1.0f}
                ));
                colorCanvas.drawRect(0.0f, 0.0f,
                    colorCanvas.getWidth(),
                    colorCanvas.getHeight(),
                    colorPaint);
                colorPaint.setShader(null);
            } else if (stopCount != 4 || colorStops[0] != colorStops[1]) {
                colorPaint.setShader(new SweepGradient(
                    colorCanvas.getWidth() / 2.0f,
                    colorCanvas.getHeight() / 2.0f,
                    colorStops,
                    positionStops
                ));
                colorCanvas.drawRect(0.0f, 0.0f,
                    colorCanvas.getWidth(),
                    colorCanvas.getHeight(),
                    colorPaint);
                colorPaint.setShader(null);
            } else if (colorStops[1] != colorStops[2]) {
                colorPaint.setShader(new SweepGradient(
                    colorCanvas.getWidth() / 2.0f,
                    colorCanvas.getHeight() / 2.0f,
                    colorStops,
                    positionStops
                ));
                colorCanvas.drawRect(0.0f, 0.0f,
                    colorCanvas.getWidth(),
                    colorCanvas.getHeight(),
                    colorPaint);
                colorPaint.setShader(null);
            } else if (colorStops[2] == colorStops[3]) {
                colorCanvas.drawColor(colorStops[0]);
            } else {
                colorPaint.setShader(new SweepGradient(
                    colorCanvas.getWidth() / 2.0f,
                    colorCanvas.getHeight() / 2.0f,
                    colorStops,
                    positionStops
                ));
                colorCanvas.drawRect(0.0f, 0.0f,
                    colorCanvas.getWidth(),
                    colorCanvas.getHeight(),
                    colorPaint);
                colorPaint.setShader(null);
            }
            saveState = colorCanvas.save();
        } catch (Throwable t) {
            transformedPath.reset();
            throw t;
        }
        try {
            // The source is drawn over the gradient on a canvas scaled by the corner size about
            // the centre and clipped to the edge path, so gradient colour remains outside the
            // path.
            colorCanvas.scale(
                shapeConfig.getCornerSize(),
                shapeConfig.getCornerSize(),
                source.getWidth() / 2.0f,
                source.getHeight() / 2.0f
            );
        } catch (Throwable t) {
            colorCanvas.restoreToCount(saveState);
            throw t;
        }
        try {
            colorCanvas.clipPath(transformedPath);
            colorCanvas.setDensity(source.getDensity());
            colorCanvas.drawBitmap(source, 0.0f, 0.0f, colorPaint);
            colorCanvas.restoreToCount(saveState);
        } catch (Throwable t) {
        }
        colorCanvas.setBitmap(null);
        transformedPath.reset();

        // The special mode value is resolved to the first stop's colour at alpha 125.
        if (267461462 == shapeConfig.getMode()) {
            shapeConfig.setMode(Color.argb(125,
                Color.red(colorStops[0]),
                Color.green(colorStops[0]),
                Color.blue(colorStops[0])
            ));
        }
        int tintColor = shapeConfig.getMode();
        Bitmap finalBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Bitmap maskBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ALPHA_8);
        Paint maskPaint = paintLocal.get();
        Canvas maskCanvas = canvasLocal.get();
        Matrix maskMatrix = (Matrix) matrixLocal.get();
        maskCanvas.setBitmap(maskBitmap);
        maskCanvas.setDensity(sweptBitmap.getDensity());
        int maskSave = maskCanvas.save();
        float canvasScale1;
        float canvasCenterX;

        try {
            Path maskPath = pathPool[0].get();
            float sizeF = canvasSize;
            canvasScale1 = sizeF / 100.0f;
            maskMatrix.setScale(canvasScale1, canvasScale1);
            shape.getPath().transform(maskMatrix, maskPath);
            canvasCenterX = sizeF / 2.0f;
            // This mask is scaled with getRatio; drawMaskedIcon's mask uses resolveRatio.
            maskCanvas.scale(shape.getRatio(), shape.getRatio(), canvasCenterX, canvasCenterX);
            maskCanvas.drawPath(maskPath, maskPaint);
            maskPath.reset();
            maskMatrix.reset();
        } finally {
            maskCanvas.restoreToCount(maskSave);
        }
        boolean useTint = tintColor != 0;

        maskCanvas.setBitmap(finalBitmap);
        // With mode 0 the cached system mask goes under the masked result, as in drawMaskedIcon.
        if (!useTint) {
            drawCachedMask(maskCanvas);
        }

        BitmapShader maskShader = new BitmapShader(sweptBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        maskMatrix.reset();
        // The shader stretches the source-sized swept bitmap to canvasSize; with scale 1 the clip
        // rect below covers the whole canvas.
        float scaleX = finalBitmap.getWidth() / (float) sweptBitmap.getWidth();
        float scaleY = finalBitmap.getHeight() / (float) sweptBitmap.getHeight();
        maskMatrix.setScale(scaleX, scaleY);
        maskMatrix.postScale(1.0f, 1.0f, finalBitmap.getWidth() / 2.0f, finalBitmap.getHeight() / 2.0f);
        maskShader.setLocalMatrix(maskMatrix);
        maskPaint.setShader(maskShader);

        int clipCenterX = finalBitmap.getWidth() / 2;
        int clipCenterY = finalBitmap.getHeight() / 2;
        float clipWidth = finalBitmap.getWidth() * 1.0f;
        float clipHeight = finalBitmap.getHeight() * 1.0f;
        float clipLeft = clipCenterX - clipWidth / 2.0f;
        float clipTop = clipCenterY - clipHeight / 2.0f;
        float clipRight = clipWidth + clipLeft;
        float clipBottom = clipHeight + clipTop;
        int clipState = maskCanvas.save();

        try {
            maskCanvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
            maskCanvas.setDensity(maskBitmap.getDensity());
            maskCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, maskPaint);
        } finally {
            maskCanvas.restoreToCount(clipState);
        }

        maskCanvas.setBitmap(null);
        maskMatrix.reset();
        maskPaint.setShader(null);

        if (useTint) {
            // A non-zero mode draws the shape in that colour on a fresh bitmap, reusing the path
            // scale and centre computed for the mask above, and places the result over it with a 4
            // px inset.
            Bitmap edgeBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
            try {
                maskSave = maskCanvas.save();
                maskCanvas.setBitmap(edgeBitmap);
                drawCachedMask(maskCanvas);
                Path maskPath = pathPool[0].get();
                maskMatrix.setScale(canvasScale1, canvasScale1);
                shape.getPath().transform(maskMatrix, maskPath);
                maskPaint.setColor(tintColor);
                maskCanvas.scale(shape.getRatio(), shape.getRatio(), canvasCenterX, canvasCenterX);
                maskCanvas.drawPath(maskPath, maskPaint);
                maskPaint.setColor(-1);
                maskPath.reset();
                maskMatrix.reset();
            } catch (Throwable t) {
                maskCanvas.restoreToCount(maskSave);
                throw t;
            }

            Rect edgeBounds = new Rect(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
            edgeBounds.inset(4, 4);
            maskCanvas.drawBitmap(finalBitmap, null, edgeBounds, maskPaint);
            finalBitmap = edgeBitmap;
        }
        return finalBitmap;
    }

    /**
     * Runs an outline scan like renderSweepShadow's on candidate's edge and returns the
     * source-sized bitmap of gradient plus clipped source, without masking it into shape or adding
     * an outline. It returns null when the scan fails.
     */
    public static Bitmap renderSweepPlain(AdaptiveIconShape shape, Bitmap source, ShapeConfig candidate, String description) {
        double[] referenceColor = colorBufferLocal.get();
        double[] comparisonColor = scratchBufferLocal.get();
        SparseIntArray angularStops = new SparseIntArray(360);
        Bitmap debugBitmap = null;
        if (debugEnabled) {
            debugBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Matrix transform = (Matrix) matrixLocal.get();
        int size = Math.min(source.getWidth(), source.getHeight());
        // The outline is scaled from the 100-unit box to the smaller side, shifted by half the
        // candidate size, then scaled about the centre by the edge ratio over the corner size and
        // by the safe-zone ratio.
        float scaleFactor = size / 100.0f;
        transform.setScale(scaleFactor, scaleFactor);
        float translateX = -candidate.getWidth() / 2.0f;
        float translateY = -candidate.getHeight() / 2.0f;
        if (translateY < 0.0f) {
            translateY -= 1.0f;
        }
        transform.postTranslate(translateX, translateY);
        float ratio = candidate.getEdge().resolveRatio() / candidate.getCornerSize();
        transform.postScale(ratio, ratio, size / 2.0f, size / 2.0f);
        float safeZone = candidate.getEdge().getSafeZoneRatio();
        transform.postScale(safeZone, safeZone, size / 2.0f, size / 2.0f);
        AdaptiveIconShape maskShape = candidate.getEdge();
        if (equalsSafe(maskShape, AdaptiveIconShape.SQUIRCLE)) {
            maskShape = AdaptiveIconShape.ROUNDED_SQUARE;
        }
        Path edgePath = maskShape.getPath();
        Path transformedPath = pathPool[0].get();
        edgePath.transform(transform, transformedPath);
        PathMeasure edgeMeasure = new PathMeasure(transformedPath, false);
        float[] point = new float[2];
        // 0x41 is 65 for a SAMSUNG_SQUIRCLE edge and 0x11 is 17 otherwise, used for the inner-path
        // comparison.
        int threshold = equalsSafe(candidate.getEdge(), AdaptiveIconShape.SAMSUNG_SQUIRCLE) ? 0x41 : 0x11;
        PathMeasure innerMeasure = null;
        Path innerPath = null;
        // As in renderSweepShadow, the 0.85-scaled inner path is built only for a circle-like edge
        // around a shape that is neither circle-like nor TEARDROP.
        if (candidate.getEdge().isCircleLike() && !shape.isCircleLike() && !equalsSafe(shape, AdaptiveIconShape.TEARDROP)) {
            innerPath = pathPool[1].get();
            transform.reset();
            transform.setScale(0.85f, 0.85f);
            transformedPath.transform(transform, innerPath);
            innerMeasure = new PathMeasure(innerPath, false);
        }
        int step = 0;
        int previousY = 0;
        int referenceColor32 = 0;
        int brightColor = 0;
        int divergingCount = 0;
        boolean continueScan = true;
        int nextBackground = 0;
        int maxInlineThreshold = 0;
        // Walk the outline one degree at a time and collect colour stops keyed by angle
        while (step < 360) {
            float progress = (float) step;
            // Step 0 samples the path start and step 359 its end, one sample per degree.
            edgeMeasure.getPosTan(edgeMeasure.getLength() * progress / 359.0f, point, null);
            int bounds = size - 1;
            int x = ViewMathUtils.clamp(ViewMathUtils.roundToInt(point[0]), 0, bounds);
            int y = ViewMathUtils.clamp(ViewMathUtils.roundToInt(point[1]), 0, bounds);
            double center = size / 2;
            double dx = (double) x;
            Double.isNaN(dx);
            Double.isNaN(center);
            Double.isNaN(dx);
            Double.isNaN(center);
            double dy = (double) y;
            Double.isNaN(center);
            Double.isNaN(dy);
            Double.isNaN(center);
            Double.isNaN(dy);
            double sector = Math.toDegrees(Math.atan2(dx - center, center - dy));
            if (sector < 0.0d) {
                sector -= 0.5d;
            } else {
                sector += 0.5d;
            }
            // Same mapping as in renderSweepShadow: right of centre is 0, below 90, left 180 and
            // above 270, ready to serve as SweepGradient positions.
            int segmentIndex = (((int) sector) + 270) % 360;
            int sample = source.getPixel(x, y);
            if (debugEnabled && debugBitmap != null) {
                debugBitmap.setPixel(x, y, Color.alpha(sample) != 0 ? sample : Color.BLACK);
            }
            // Alpha below 249 is not used as a colour; with debug it fails the scan, without debug
            // the background is carried forward.
            if (Color.alpha(sample) < 249) {
                if (debugEnabled) {
                    previousY = y;
                    continueScan = false;
                } else {
                    previousY = y;
                    nextBackground = referenceColor32;
                }
            } else if (step != 0) {
                int keyBefore = previousY;
                boolean segmentStarted;
                int previousBrightColor;
                // Changed samples fall into the same LAB bands: more than 17 is a jump that never
                // updates the reference, and a 46th jump ends the scan without debug; above 0.5 up
                // to 17 is a new stop; 0.5 or less is ignored.
                if (sample != brightColor) {
                    double delta;
                    if (sample == brightColor) {
                        delta = 0.0d;
                    } else {
                        ColorUtils.colorToLAB(sample, comparisonColor);
                        delta = colorDistance(referenceColor, comparisonColor);
                    }
                    if (delta > 17.0d) {
                        divergingCount++;
                        if (divergingCount > 45) {
                            if (!debugEnabled) {
                                continueScan = false;
                                break;
                            }
                            divergingCount = keyBefore;
                            segmentStarted = true;
                            continueScan = false;
                        } else {
                            segmentStarted = false;
                        }
                        previousBrightColor = brightColor;
                        sample = referenceColor32;
                        previousY = keyBefore;
                    } else if (delta <= 0.5d) {
                        previousY = keyBefore;
                        previousBrightColor = brightColor;
                        sample = referenceColor32;
                        segmentStarted = false;
                    } else {
                        // A moderate change becomes a stop at its angle, is copied to key 0 when
                        // its index is not below the previous key, and its LAB values become the
                        // new reference.
                        angularStops.put(segmentIndex, sample);
                        if (segmentIndex >= keyBefore) {
                            angularStops.put(0, sample);
                            previousY = segmentIndex;
                        } else {
                            previousY = keyBefore;
                        }
                        previousBrightColor = sample;
                        int componentIndex = 0;
                        while (componentIndex < comparisonColor.length) {
                            referenceColor[componentIndex] = comparisonColor[componentIndex];
                            componentIndex++;
                        }
                        sample = referenceColor32;
                        segmentStarted = true;
                    }
                } else {
                    previousY = segmentIndex;
                    segmentStarted = false;
                    previousBrightColor = brightColor;
                }
                if (!segmentStarted) {
                    previousY = keyBefore;
                    sample = referenceColor32;
                } else {
                    brightColor = previousBrightColor;
                }
                if (segmentStarted) {
                    // The inner-path comparison can fail the scan only when debugEnabled is true.
                    if (innerPath != null && innerMeasure != null) {
                        innerMeasure.getPosTan(innerMeasure.getLength() * progress / 359.0f, point, null);
                        int innerSample = source.getPixel(
                            ViewMathUtils.clamp(ViewMathUtils.roundToInt(point[0]), 0, bounds),
                            ViewMathUtils.clamp(ViewMathUtils.roundToInt(point[1]), 0, bounds)
                        );
                        double innerDelta;
                        if (innerSample != sample && innerSample != brightColor) {
                            ColorUtils.colorToLAB(innerSample, comparisonColor);
                            innerDelta = colorDistance(referenceColor, comparisonColor);
                        } else {
                            innerDelta = 0.0d;
                        }
                        if (innerDelta <= (double) threshold) {
                            maxInlineThreshold = previousY;
                        } else {
                            int nextCount = maxInlineThreshold + 1;
                            if (nextCount > 180 && debugEnabled) {
                                maxInlineThreshold = nextCount;
                                continueScan = false;
                            }
                        }
                    }
                    x = threshold;
                    nextBackground = sample;
                } else {
                    previousY = y;
                }
            } else {
                // The first opaque sample seeds the LAB reference and the first stop.
                ColorUtils.colorToLAB(sample, referenceColor);
                angularStops.put(segmentIndex, sample);
                if (segmentIndex >= previousY) {
                    angularStops.put(0, sample);
                }
                brightColor = sample;
                referenceColor32 = nextBackground;
                previousY = y;
                nextBackground = referenceColor32;
            }
            step++;
            referenceColor32 = nextBackground;
            threshold = x;
        }
        if (innerPath != null) {
            innerPath.reset();
        }
        if (debugEnabled && debugBitmap != null) {
            debugBitmap.setPixel(0, 0, Color.BLACK);
            debugBitmap.setPixel(0, debugBitmap.getHeight() - 1, Color.BLACK);
            debugBitmap.setPixel(debugBitmap.getWidth() - 1, 0, Color.BLACK);
            debugBitmap.setPixel(debugBitmap.getWidth() - 1, debugBitmap.getHeight() - 1, Color.BLACK);
        }
        // A failed scan returns null after clearing the pooled path.
        if (!continueScan) {
            transformedPath.reset();
            return null;
        }
        Paint paint = paintLocal.get();
        Canvas canvas = canvasLocal.get();
        Bitmap renderedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts as the carried background colour before the gradient or flat colour is
        // drawn over it.
        renderedBitmap.eraseColor(referenceColor32);
        int segmentCount = angularStops.size() * 2;
        int[] segmentColors = new int[segmentCount];
        float[] segmentStops = new float[angularStops.size() * 2];
        int entryCount;
        int index;
        try {
            canvas.setBitmap(renderedBitmap);
            entryCount = angularStops.size();
            index = 0;
        } catch (Throwable t) {
            transformedPath.reset();
            throw t;
        }
        int saveCount;
        try {
            // Each stop becomes a flat band from its angle to the next key, or to 360 for the last
            // one, exactly as in renderSweepShadow.
            while (index < entryCount) {
                int segmentColor = angularStops.valueAt(index);
                int startSlot = index * 2;
                segmentColors[startSlot] = segmentColor;
                int endSlot = startSlot + 1;
                segmentColors[endSlot] = segmentColor;
                int startAngle = angularStops.keyAt(index);
                index++;
                int endAngle = index < angularStops.size() ? angularStops.keyAt(index) : 360;
                segmentStops[startSlot] = startAngle / 360.0f;
                segmentStops[endSlot] = endAngle / 360.0f;
            }
            // No stops give a one-colour sweep gradient; exactly two stops of one colour give
            // drawColor; everything else uses the band gradient.
            if (segmentCount == 0) {
                paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, new int[]{-15043608, -15043608}, new float[]{0.5f, 1.0f}));
                canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                paint.setShader(null);
            } else if (segmentCount != 4 || segmentColors[0] != segmentColors[1]) {
                paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, segmentColors, segmentStops));
                canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                paint.setShader(null);
            } else if (segmentColors[1] == segmentColors[2]) {
                if (segmentColors[2] == segmentColors[3]) {
                    canvas.drawColor(segmentColors[0]);
                } else {
                    paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, segmentColors, segmentStops));
                    canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                    paint.setShader(null);
                }
            } else {
                paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, segmentColors, segmentStops));
                canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                paint.setShader(null);
            }
            saveCount = canvas.save();
        } catch (Throwable t) {
            transformedPath.reset();
            throw t;
        }
        try {
            // The source is drawn on a canvas scaled by the corner size about the centre and
            // clipped to the edge path, leaving gradient colour outside it.
            canvas.scale(candidate.getCornerSize(), candidate.getCornerSize(), source.getWidth() / 2.0f, source.getHeight() / 2.0f);
        } catch (Throwable t) {
            canvas.restoreToCount(saveCount);
            throw t;
        }
        try {
            canvas.clipPath(transformedPath);
            canvas.setDensity(source.getDensity());
            canvas.drawBitmap(source, 0.0f, 0.0f, paint);
            canvas.restoreToCount(saveCount);
        } catch (Throwable t) {
        }
        canvas.setBitmap(null);
        transformedPath.reset();
        // The pooled canvas was detached above, so later calls do not draw into the returned
        // bitmap.
        return renderedBitmap;
    }

    /**
     * Rebuilds cachedIcon only when the configured shape differs from currentStyle, by drawing a
     * ShapePreviewDrawable of that shape into a square bitmap and passing it to IconMaskBuilder.
     */
    public static void refreshMask(Context context) {
        AdaptiveIconShape iconShape = SearchUtils.getIconShape(context);
        if (currentStyle == iconShape) {
            return;
        }
        ShapePreviewDrawable previewDrawable = new ShapePreviewDrawable(new ColorDrawable(-1), new ColorDrawable(-65536));
        previewDrawable.setShape(iconShape);
        // The size follows IconShaper.iconDensity when it is positive, otherwise 144, so a density
        // of 0 gives a 144×144 mask.
        int size = IconShaper.iconDensity > 0 ? IconShaper.iconDensity : 144;
        Canvas previewCanvas = new Canvas();
        Bitmap previewBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        previewCanvas.setBitmap(previewBitmap);
        previewDrawable.setBounds(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
        // The drawable is drawn, the bitmap is cleared to transparent, and the drawable is drawn
        // again inside a save/restore, so only the second drawing reaches IconMaskBuilder.
        previewDrawable.draw(previewCanvas);
        previewBitmap.eraseColor(0);
        int saveCount = previewCanvas.save();
        previewDrawable.draw(previewCanvas);
        previewCanvas.restoreToCount(saveCount);
        previewCanvas.setBitmap(null);
        cachedIcon = new IconMaskBuilder(size).build(previewBitmap);
        // The style is recorded only after the build, so a later call for the same shape returns
        // early.
        currentStyle = iconShape;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * left.equals(right) decides.
     */
    public static boolean equalsSafe(Object left, Object right) {
        return left != null ? left.equals(right) : right == null;
    }

    static {
        // The pools and LAB buffers are created in the static initialiser, which completes before
        // any method of the class runs.
        paintLocal = new PaintPool();
        colorBufferLocal = new ColorBufferLocal();
        canvasLocal = new CanvasPool();
        matrixLocal = new MatrixPool();
        scratchBufferLocal = new ScratchBufferLocal();

        Integer zero = 0;
        new Pair<>(zero, zero);
        debugEnabled = false;

        srcRectPool = new RectPool[] { new RectPool(), new RectPool() };
        pathPool = new PathHolder[] { new PathHolder(), new PathHolder() };
        // NONE as the starting style means the first refreshMask call for any other shape builds
        // the mask.
        currentStyle = AdaptiveIconShape.NONE;

        NoSuchMethodException noSuchMethodException;
        if (Build.VERSION.SDK_INT >= 26) {
            Class[] paramTypes = new Class[18];
            Class<Integer> type = int.class;
            paramTypes[0] = type;
            paramTypes[1] = type;
            paramTypes[2] = String.class;
            paramTypes[3] = type;
            paramTypes[4] = type;
            paramTypes[5] = type;
            paramTypes[6] = type;
            paramTypes[7] = type;
            paramTypes[8] = type;
            paramTypes[9] = type;
            paramTypes[10] = type;
            paramTypes[11] = type;
            paramTypes[12] = type;
            paramTypes[13] = type;
            paramTypes[14] = type;
            paramTypes[15] = type;
            paramTypes[16] = type;
            paramTypes[17] = type;
            try {
                AssetManager.class.getMethod("setConfiguration", paramTypes);
            } catch (NoSuchMethodException e) {
                noSuchMethodException = e;
            }
        } else {
            Class[] paramTypes = new Class[17];
            Class<Integer> type = int.class;
            paramTypes[0] = type;
            paramTypes[1] = type;
            paramTypes[2] = String.class;
            paramTypes[3] = type;
            paramTypes[4] = type;
            paramTypes[5] = type;
            paramTypes[6] = type;
            paramTypes[7] = type;
            paramTypes[8] = type;
            paramTypes[9] = type;
            paramTypes[10] = type;
            paramTypes[11] = type;
            paramTypes[12] = type;
            paramTypes[13] = type;
            paramTypes[14] = type;
            paramTypes[15] = type;
            paramTypes[16] = type;
            try {
                AssetManager.class.getMethod("setConfiguration", paramTypes);
            } catch (NoSuchMethodException e) {
                noSuchMethodException = e;
            }
        }

        // On API 26 and later, the string resource config_icon_mask from the android package is
        // read from the system resources; earlier versions get an empty string, which the next
        // line does not use.
        String iconMaskValue = Build.VERSION.SDK_INT >= 26 ? Resources.getSystem().getString(Resources.getSystem().getIdentifier("config_icon_mask", "string", "android")) : "";

        // Runs of carriage returns, newlines and other whitespace collapse to single spaces,
        // giving a one-line path string.
        iconMaskPath = Build.VERSION.SDK_INT >= 26 ? Pattern.compile("[\\r\\n\\s]+").matcher(iconMaskValue).replaceAll(" ") : "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0";
    }

    /**
     * initialValue gives each thread its own zeroed three-element array, the size
     * ColorUtils.colorToLAB fills.
     */
    static class ScratchBufferLocal extends ThreadLocal<double[]> {
        @Nullable
        @Override
        protected double[] initialValue() {
            return new double[3];
        }
    }

    /**
     * Same per-thread layout as ScratchBufferLocal, but a separate instance, so the reference
     * colour and the compared colour are held in different arrays.
     */
    static class ColorBufferLocal extends ThreadLocal<double[]> {
        @Nullable
        @Override
        protected double[] initialValue() {
            return new double[3];
        }
    }

}
