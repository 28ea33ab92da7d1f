/*
 * Builds and caches heavily downscaled copies of the current system wallpaper and cuts them into
 * per-page slices. It also writes bitmaps as the wallpaper and records suggested wallpaper sizes.
 * cacheWallpaper fills the shared static smallWallpaper, and mediumWallpaper when that is enabled,
 * from WallpaperManager. getWallpaperSlice calls cacheWallpaper on demand, crops slices from
 * smallWallpaper and keeps them in sliceCache keyed by page index. Cached slices stay usable only
 * while cachedSliceCount matches the requested page count, and cacheWallpaper empties the cache
 * whenever it rebuilds the small copy. All of this state is static and shared by every caller in
 * the process.
 */
package com.welrovan.theme.store.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import app.theme.icon.PermissionUtils;

import com.welrovan.oreo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Wallpaper Utils
 * 壁纸工具类
 */
public class WallpaperUtils {

    /**
     * Second downscaled copy, at 1/mediumDownscale of each wallpaper side; cacheWallpaper builds
     * it only when useMediumWallpaper is true.
     */
    public static Bitmap mediumWallpaper;
    /**
     * Wallpaper cut to 1/16 of each side and passed through PermissionUtils.blur with 4 and true;
     * every slice is cropped from this bitmap.
     */
    private static Bitmap smallWallpaper;

    /**
     * Slices keyed by page index, valid only for the page count held in cachedSliceCount.
     */
    private static ArrayMap<Integer, Bitmap> sliceCache = new ArrayMap<Integer, Bitmap>();
    private static boolean useMediumWallpaper = false;
    private static float mediumDownscale = 4.0f;
    /**
     * Lower bound that getWallpaperSlice applies to the page count.
     */
    public static int columnCount = 3;
    /**
     * Chooses between the two ways getWallpaperSlice places a slice when scrolling is on.
     */
    private static boolean useScrollOffset = false;
    /**
     * Lower bound for the page count, applied only in the useScrollOffset branch.
     */
    private static int minColumns = 4;
    private static boolean useEvenSpacing = false;
    private static boolean centerSlices = false;
    /**
     * Page count the current sliceCache entries were cut for; 0 until the first slice is built,
     * and reused when a caller passes -1.
     */
    private static int cachedSliceCount = 0;
    /**
     * Set by cacheWallpaper when the wallpaper is no wider than the screen, which makes
     * getWallpaperSlice take the left-edge crop.
     */
    private static boolean fitsScreenWidth = false;

    /**
     * The bitmap is re-encoded as JPEG at quality 100 and handed over as a stream. FLAG_SYSTEM
     * goes straight to WallpaperManager, and any other target through its stream for that target. Any
     * exception gives false, and the streams are closed in every case.
     */
    public static boolean setWallpaperForTarget(Context context, Bitmap bitmap, PointF dimensions, int target) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        // Sizes are suggested both before and after the stream is set, and the float dimensions
        // are truncated to ints.
        wallpaperManager.suggestDesiredDimensions((int)dimensions.x, (int)dimensions.y);
        ByteArrayOutputStream tmpOut = null;
        ByteArrayInputStream tmpIn = null;
        try {
            tmpOut = new ByteArrayOutputStream();

            // The JPEG round trip drops any alpha channel the bitmap had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpOut);
            byte[] outByteArray = tmpOut.toByteArray();
            tmpIn = new ByteArrayInputStream(outByteArray);

            if (target == WallpaperManager.FLAG_SYSTEM) {
                // A null crop hint sets the whole image, and true allows the new wallpaper to be
                // backed up.
                wallpaperManager.setStream(tmpIn, null, true, WallpaperManager.FLAG_SYSTEM);
                wallpaperManager.suggestDesiredDimensions((int) dimensions.x, (int) dimensions.y);
            } else {
                // Any other target, such as the lock screen flag, goes through an instance from
                // the passed context rather than the application context.
                WallpaperManager.getInstance(context).setStream(tmpIn, null, true, target);
                wallpaperManager.suggestDesiredDimensions((int) dimensions.x, (int) dimensions.y);
            }
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (tmpIn != null) {
                    tmpIn.close();
                }
            } catch(IOException e) {
            }
            try {
                if (tmpOut != null) {
                    tmpOut.close();
                }
            } catch(IOException e) {
            }
        }
        return true;
    }

    /**
     * Uses the same JPEG round trip as setWallpaperForTarget, but through the single-argument
     * setStream, which names no target. Any exception returns false.
     */
    public static boolean setWallpaperBitmap(Context context, Bitmap bitmap, PointF dimensions) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        wallpaperManager.suggestDesiredDimensions((int)dimensions.x, (int)dimensions.y);
        ByteArrayOutputStream tmpOut = null;
        ByteArrayInputStream tmpIn = null;
        try {
            tmpOut = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpOut);
            byte[] outByteArray = tmpOut.toByteArray();
            tmpIn = new ByteArrayInputStream(outByteArray);

            wallpaperManager.setStream(tmpIn);
            wallpaperManager.suggestDesiredDimensions((int)dimensions.x, (int)dimensions.y);
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (tmpIn != null) {
                    tmpIn.close();
                }
            } catch(IOException e) {
            }
            try {
                if (tmpOut != null) {
                    tmpOut.close();
                }
            } catch(IOException e) {
            }
        }
        return true;
    }

    /**
     * Rebuilds smallWallpaper, and mediumWallpaper if enabled, from the current wallpaper and
     * returns whether that worked. getDrawable failures are only logged. For a live wallpaper its
     * thumbnail replaces the drawable, with getDrawable as the fallback when there is no
     * thumbnail. Only a BitmapDrawable is used, and a missing or recycled bitmap gets one retry
     * after forgetLoadedWallpaper.
     */
    public static boolean cacheWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager == null) {
            return false;
        }

        Drawable wallpaperDrawable = null;

        try {
            wallpaperDrawable = wallpaperManager.getDrawable();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo != null) {
            // live wallpaper: use its thumbnail
            wallpaperDrawable = wallpaperInfo.loadThumbnail(context.getPackageManager());
            if (wallpaperDrawable == null) {
                try {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (wallpaperDrawable != null && wallpaperDrawable instanceof BitmapDrawable) {
            Bitmap wallpaper = ((BitmapDrawable) wallpaperDrawable).getBitmap();

            if (wallpaper == null || wallpaper.isRecycled()){

                wallpaperManager.forgetLoadedWallpaper();

                try {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (wallpaperDrawable != null && wallpaperDrawable instanceof BitmapDrawable) {
                    wallpaper = ((BitmapDrawable) wallpaperDrawable).getBitmap();

                    if (wallpaper == null || wallpaper.isRecycled()){
                        return false;
                    }

                } else {
                    return false;
                }
            }

            // Each side is divided by 16: a 1440 x 2560 wallpaper gives 90 x 160. A side shorter
            // than 16 px gives 0, and the method returns false.
            int smallWallpaperWidth = (int)(wallpaper.getWidth() / 16.0f);
            int smallWallpaperHeight = (int)(wallpaper.getHeight() / 16.0f);

            if (smallWallpaperWidth == 0 || smallWallpaperHeight == 0) {
                return false;
            }

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenPxw = metrics.widthPixels;

            if (wallpaper.getWidth() <= screenPxw){
                fitsScreenWidth = true;
            }

            // Drawing through a canvas scaled by 1/16, with bitmap filtering, downsamples the full
            // wallpaper into the small bitmap.
            Bitmap localWallpaper = Bitmap.createBitmap(smallWallpaperWidth, smallWallpaperHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(localWallpaper);
            float dim = 1.0f / 16.0f;
            c.scale(dim, dim);
            Paint p = new Paint();
            p.setFlags(Paint.FILTER_BITMAP_FLAG);
            c.drawBitmap(wallpaper, 0, 0, p);

            smallWallpaper = PermissionUtils.blur(localWallpaper, 4, true);

            // Slices cut from the previous small wallpaper no longer match it, so all of them are
            // dropped.
            sliceCache.clear();

            if (useMediumWallpaper && mediumDownscale > 0) {
                // With the default mediumDownscale of 4, a 1440 x 2560 wallpaper gives 360 x 640.
                int mediumWallpaperWidth = (int) (wallpaper.getWidth() / mediumDownscale);
                int mediumWallpaperHeight = (int) (wallpaper.getHeight() / mediumDownscale);

                if (mediumWallpaperWidth > 0 || mediumWallpaperHeight > 0) {

                    localWallpaper = Bitmap.createBitmap(mediumWallpaperWidth, mediumWallpaperHeight, Bitmap.Config.ARGB_8888);
                    c = new Canvas(localWallpaper);
                    dim = 1.0f / mediumDownscale;
                    c.scale(dim, dim);
                    p = new Paint();
                    p.setFlags(Paint.FILTER_BITMAP_FLAG);
                    c.drawBitmap(wallpaper, 0, 0, p);

                    mediumWallpaper = PermissionUtils.blur(localWallpaper, 4, true);
                }
            }

            try {
                // Only the scaled copies are kept, so the manager's loaded copy is released; a
                // failure here does not change the result.
                wallpaperManager.forgetLoadedWallpaper();
            } catch (Exception e) {

            }

            return true;
        }

        return false;
    }

    /**
     * The bitmap is scaled to cover the screen. A narrow or tall image is scaled to half the
     * screen width, or more when that is needed to cover the screen's height. The result is
     * centred by translation. The passed dimensions are overwritten
     * with the output size.
     */
    public static Bitmap scaleToFill(Bitmap bitmap, PointF screenDimensions, Bitmap outWallpaper){
        // Example: a 1000 x 2000 bitmap on a 1080 x 2340 screen is wider than 540, but 1000 x 1.4
        // = 1400 < 2000. That gives scale = max(540 / 1000, 2340 / 2000) = 1.17 and a scaled size
        // of 1170 x 2340.
        float scale = 1.0f;

        if (bitmap.getWidth() <= screenDimensions.x / 2.0f || bitmap.getWidth() * 1.4 < bitmap.getHeight()) {
            scale = screenDimensions.x / 2.0f / bitmap.getWidth();
            scale = Math.max(scale, screenDimensions.y / bitmap.getHeight());
        } else {
            scale = screenDimensions.x / bitmap.getWidth();
            scale = Math.max(scale, screenDimensions.y / bitmap.getHeight());
        }

        Matrix m = new Matrix();
        m.setScale(scale, scale);

        int width = (int)(bitmap.getWidth() * scale);
        int height = (int)(bitmap.getHeight() * scale);
        // For that example the x offset is (1170 - 1080) / 2 = 45 and the y offset is 0; a width
        // that already fits the screen gets an x offset of 0.
        m.postTranslate(width <= screenDimensions.x ? 0.0f : (int)((width - screenDimensions.x) / 2), (int)((height - screenDimensions.y) / 2));

        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            outWallpaper = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } else {
            outWallpaper = null;
        }

        // screenDimensions is changed in place, so the caller's PointF ends up holding the output
        // bitmap's size.
        screenDimensions.x = outWallpaper.getWidth();
        screenDimensions.y = outWallpaper.getHeight();
        return outWallpaper;
    }

    /**
     * Decoded once on first need and then reused, whenever no small wallpaper exists or a live
     * wallpaper is set.
     */
    public static Bitmap defaultFolderBitmap;

    /**
     * Returns the crop for page index out of pages, taken from the blurred 1/16-scale copy. The
     * copies are rebuilt first when smallWallpaper is missing, or when mediumWallpaper is in use
     * but missing. A live wallpaper gets the default bitmap instead. A cached slice is returned
     * when the page count matches and that bitmap is not recycled.
     */
    public static Bitmap getWallpaperSlice(Context context, int index, int pages) {
        if (smallWallpaper == null || (useMediumWallpaper && mediumWallpaper == null)) {
            cacheWallpaper(context);
        }

        if (smallWallpaper == null) {
            if (defaultFolderBitmap == null) {
                defaultFolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_folder_bg);
            }
            return defaultFolderBitmap;
        }

        if (WallpaperManager.getInstance(context).getWallpaperInfo() != null) {
            if (defaultFolderBitmap == null) {
                defaultFolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_folder_bg);
            }
            return defaultFolderBitmap;
        }

        // -1 means: reuse the last page count
        if (pages == -1 && cachedSliceCount != 0){
            pages = cachedSliceCount;
        }

        // Use at least columnCount pages
        pages = Math.max(columnCount, pages);

        Bitmap result = null;

        // A different page count moves every slice, so the whole cache is dropped before
        // cachedSliceCount takes the new count.
        if (cachedSliceCount != pages){
            sliceCache.clear();
        } else {
            // Return slice from memory
            result = sliceCache.get(index);
        }

        cachedSliceCount = pages;

        if (result != null && !result.isRecycled()) {
            return result;
        }

        // Create a new slice
        int smallWidth = smallWallpaper.getWidth();
        int smallHeight = smallWallpaper.getHeight();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenPxw = metrics.widthPixels;
        boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int navigationHeight = com.welrovan.sidebar.utils.SystemBarUtils.getNavigationBarHeight(context.getResources());
        // The navigation bar height is added to heightPixels to get the full portrait screen
        // height.
        int screenPxh = metrics.heightPixels + navigationHeight;

        // get length of one slice
        int sliceWidth = Math.min((int) (screenPxw * 1.0f / screenPxh * smallHeight), smallWidth);

        if (isLand) {
            // in landscape, leave out the navigation bar and crop the height to the screen ratio
            screenPxh = metrics.heightPixels;
            sliceWidth = Math.min((int) (screenPxw * 1.0f / screenPxh * smallHeight), smallWidth);
            // The height is then cut to the landscape ratio for that slice width.
            smallHeight = Math.min((int) (screenPxh * 1.0f / screenPxw * sliceWidth), smallHeight);
        }

        try {
            // No scrolling: take the left part of the wallpaper
            if (isLand || fitsScreenWidth || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_wallpaper_scrolling",true)) {
                result = Bitmap.createBitmap(smallWallpaper, 0, 0, sliceWidth, smallHeight);
            } else {
                // Create slice from wallpaper
                if (useScrollOffset) {
                    int sliceLeft = 0;

                    pages = Math.max(pages, minColumns);

                    if (useEvenSpacing || pages <= 1) {
                        sliceLeft = centerSlices ? (int)((smallWidth - sliceWidth) / 2.0f) : 0;
                    } else {
                        // Left edge of crop area
                        sliceLeft = (int)((smallWidth - sliceWidth) * index / (pages - 1.0f));
                    }

                    sliceLeft = Math.max(0, sliceLeft);

                    result = Bitmap.createBitmap(smallWallpaper, sliceLeft, 0, sliceWidth, smallHeight);
                } else {
                    // Slices spread across the wallpaper width
                    int stepLength = smallWidth - sliceWidth;

                    if (pages <= 3) {
                        // few pages: shift by a fixed 15 px offset
                        result = Bitmap.createBitmap(smallWallpaper, stepLength / pages * index + 15, 0, sliceWidth, smallHeight);
                    } else {
                        // With 5 pages, 107 / 4 = 26, so index 2 starts at 52.
                        result = Bitmap.createBitmap(smallWallpaper, stepLength / (pages - 1) * index, 0, sliceWidth, smallHeight);
                    }
                }

                // Only slices from the scrolling branches are cached.
                sliceCache.put(index, result);
            }
        } catch (Exception e) {
            // Any failed crop falls back to the left-edge crop; a failure there is only logged.
            try {
                result = Bitmap.createBitmap(smallWallpaper, 0, 0, sliceWidth, smallHeight);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The height is the longer side of the real display size and the width is twice the shorter
     * side: a 1080 x 2340 display gives 2160 x 2340. The Resources argument is not read.
     */
    public static PointF getSuggestedDimension(Resources resources, WindowManager windowManager) {
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        int h = Math.max(point.x, point.y);
        float minDimension = Math.min(point.x, point.y);
        int w = (int) Math.max(2 * minDimension, minDimension);

        return new PointF((float) w, (float) h);
    }

    public static void saveWallpaperDimension(Context context, String key, PointF dimension) {
        // Mode 4 is Context.MODE_MULTI_PROCESS. A null key is stored as an empty string, the sizes
        // are truncated to ints, and commit writes synchronously.
        context.getSharedPreferences("SUGGESTWALLPAPERDIMENSION", 4)
                .edit()
                .putString("SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME", key == null ? "" : key)
                .putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_WIDTH_KEY", (int) dimension.x)
                .putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_HEIGHT_KEY", (int) dimension.y).commit();
    }

    public static void sendDimensionBroadcast(Context context) {
        // The action is the app's package name plus a fixed suffix, and setPackage limits delivery
        // to this app's own package.
        Intent intent = new Intent(context.getPackageName() + ".wallpaper_save_w_h_ACTION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
