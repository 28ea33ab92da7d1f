// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.media.image.callback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class ImageCallbackHelper {
    /** Tells a non-null callback the result on the main thread. */
    public static void notifyResult(ImageCallback callback, boolean success, Bitmap bitmap, String error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(bitmap);
            } else {
                callback.onFailure(error);
            }
        });
    }
}
