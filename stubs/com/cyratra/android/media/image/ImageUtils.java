// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.media.image;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;

class ImageUtils {
    static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static int getBitmapSizeInBytes(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /** The size the view is laid out at; 0 x 0 without a view or before layout. */
    static Pair<Integer, Integer> getImageViewDimensions(ImageView view) {
        return view == null ? new Pair<>(0, 0) : new Pair<>(view.getWidth(), view.getHeight());
    }

    static String getShortenedUrl(String url) {
        return BitmapUtils.shortenKey(url);
    }

    static void reportTooLargeBitmap(String url, int size) {
        Log.w("ImageUtils", "Too large bitmap (" + size + " bytes) from " + getShortenedUrl(url));
    }
}
