package com.welrovan.theme.store.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Looks along a bitmap's edges for a pixel that is not transparent.
 */
public class BitmapChecker {
    /**
     * The first edge pixel with any opacity, or Color.TRANSPARENT when the whole edge is
     * transparent (no pixel with opacity is 0, while opaque white is -1).
     */
    public static int checkBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        for (int i = 0; i < Math.max(w, h); i++) {
            int[][] points = {{Math.min(i, w - 1), 0}, {Math.min(i, w - 1), h - 1},
                    {0, Math.min(i, h - 1)}, {w - 1, Math.min(i, h - 1)}};
            for (int[] p : points) {
                int pixel = bitmap.getPixel(p[0], p[1]);
                if (Color.alpha(pixel) != 0) {
                    return pixel;
                }
            }
        }
        return Color.TRANSPARENT;
    }
}
