package com.cyratra.android.media.image;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cyratra.android.Taboola;
import com.cyratra.android.concurrent.BackgroundExecutor;
import com.cyratra.android.global_components.network.handlers.TBLBlicassoHandler;
import com.cyratra.android.media.image.callback.ImageCallback;
import com.cyratra.android.media.image.callback.ImageCallbackHelper;
import com.cyratra.android.utils.TBLLogger;

class ImageDownloader {

    BackgroundExecutor executor;
    private TBLBlicassoHandler blicassoHandler;
    BitmapDownsampler bitmapDecoder;

    ImageDownloader() {
        this.executor = new BackgroundExecutor();
        blicassoHandler = Taboola.getTaboolaImpl().getNetworkManager().getBlicassoHandler();
        bitmapDecoder = new BitmapDownsampler();
    }

    /**
     * Downloads the requested image; the response is decoded into a Bitmap on a background thread
     * and the result is reported to the callback.
     *
     * @param imageUrl The url of the image to download.
     * @param attempt Number of download attempts already made; a failed download is retried once.
     * @param imageView The ImageView whose dimensions are used for down sampling.
     * @param callback Return the result of the download execution back to the view.
     */
    static void downloadAndCacheImage(final ImageDownloader downloader, final String imageUrl, final int attempt,
                               final ImageView imageView, final ImageCallback callback) {
        TBLLogger.debug("f", "downloadAndCacheImage() | Downloading image [Shortened " +
                "url=" + ImageUtils.getShortenedUrl(imageUrl) + ", attempt#" + attempt + "]");

        // The result arrives in ImageDownloadCallback, which carries the attempt count for the
        // retry limit.
        downloader.blicassoHandler.getImage(imageUrl,
                new ImageDownloadCallback(downloader, callback, imageView, imageUrl, attempt));
    }

    public void downloadImage(final String imageUrl, @Nullable final ImageView imageView, final ImageCallback callback) {
        // An empty or null URL is reported as failed at once, without queuing any work.
        if (TextUtils.isEmpty(imageUrl)) {
            TBLLogger.debug("f", "downloadImage() | imageUrl is null or empty.");
            ImageCallbackHelper.notifyResult(callback, false, null, "downloadImage() | imageUrl is null or empty.");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Downloads start at attempt 0, which allows one retry on error.
                downloadAndCacheImage(ImageDownloader.this, imageUrl, 0, imageView, callback);
            }
        });
    }

}
