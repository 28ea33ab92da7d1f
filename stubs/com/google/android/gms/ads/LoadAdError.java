// Stand-in for Google Mobile Ads (play-services-ads 20.x API): an ad service that is not rebuilt
// here. Called members only; no request ever fills, so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Reports "no fill" to the callback on the main thread, as every request ends here. */
    public static void noFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", null)));
    }
}
