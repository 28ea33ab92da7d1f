/*
 * Receives the network result for one image request. An error is retried once through
 * ImageDownloader.downloadAndCacheImage with attempt raised by one. Returned bytes are decoded on
 * the owner's executor into a bitmap down-sampled to the view's size. Every outcome, success or
 * failure, ends in ImageCallbackHelper.notifyResult, and the owner supplies both the executor and
 * the down-sampler.
 */
package com.cyratra.android.media.image;

import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.ImageView;

import com.cyratra.android.media.image.callback.ImageCallback;
import com.cyratra.android.media.image.callback.ImageCallbackHelper;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

class ImageDownloadCallback implements HttpManager.NetworkResponse {
    final ImageDownloader owner;
    final ImageCallback imageCallback;
    final ImageView view;
    final String imageUrl;
    /**
     * 0 on the first request; onError compares it with 1 to allow a single retry.
     */
    final int attempt;

    ImageDownloadCallback(ImageDownloader owner, ImageCallback imageCallback, ImageView view, String imageUrl, int attempt) {
        this.owner = owner;
        this.imageCallback = imageCallback;
        this.view = view;
        this.imageUrl = imageUrl;
        this.attempt = attempt;
    }

    @Override
    public void onError(HttpError errorStatus) {
        // retry image download once
        if (attempt < 1) {
            // With attempt 0 a new request is made with attempt 1; if that also fails, 1 is not
            // below 1 and the error is reported.
            TBLLogger.debug("f", "downloadAndCacheImage() | Error: " + errorStatus.toString() + " | Retrying..");
            ImageDownloader.downloadAndCacheImage(owner, imageUrl, attempt + 1, view, imageCallback);
        }
        else {
            ImageCallbackHelper.notifyResult(imageCallback, false, null, errorStatus.toString());
        }
    }

    @Override
    public void onResponse(final HttpResponse response) {
        // A null response or body is reported as a failure without using the executor.
        if (response != null && response.mMessageAsBytes != null) {
            // Run the down sampling and Bitmap creation on a background thread
            owner.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Get the target dimensions of the ImageView
                        final Pair<Integer, Integer> imageViewDims = ImageUtils.getImageViewDimensions(view);

                        // getDownSampledBitmap falls back to screen size when either view
                        // dimension is 0, and returns null when decoding throws.
                        final Bitmap bitmap = owner.bitmapDecoder.getDownSampledBitmap(
                                response, imageViewDims.first, imageViewDims.second);
                        if (bitmap == null) {
                            ImageCallbackHelper.notifyResult(imageCallback, false, null, "Could not decode response as Bitmap.");
                        } else {
                            int imageSize = ImageUtils.getBitmapSizeInBytes(bitmap);
                            // 104857600 is 100 × 1024 × 1024 bytes; a bitmap at or above it is
                            // logged through reportTooLargeBitmap and refused.
                            if (imageSize >= 104857600) {
                                ImageUtils.reportTooLargeBitmap(imageUrl, imageSize);
                                ImageCallbackHelper.notifyResult(imageCallback, false, null, "Server returned a too large Bitmap.");
                            } else {
                                ImageCallbackHelper.notifyResult(imageCallback, true, bitmap, null);
                            }
                        }
                    } catch (Exception e) {
                        ImageCallbackHelper.notifyResult(imageCallback, false, null, e.getMessage());
                    } catch (OutOfMemoryError e) {
                        // OutOfMemoryError is an Error, not an Exception, so it needs its own
                        // catch to make a huge image still produce a failure callback.
                        ImageCallbackHelper.notifyResult(imageCallback, false, null, e.getMessage());
                    }
                }
            });
        } else {
            ImageCallbackHelper.notifyResult(imageCallback, false, null, "Could not decode response as Bitmap. Server response is null.");
        }
    }
}
