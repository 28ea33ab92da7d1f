// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.media.image;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /** The last 20 characters of a cache key, for logs. */
    public static String shortenKey(String key) {
        return key == null || key.length() <= 20 ? key : key.substring(key.length() - 20);
    }
}
