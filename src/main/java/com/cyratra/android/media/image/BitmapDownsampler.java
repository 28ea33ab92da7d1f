package com.cyratra.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyratra.android.media.SdkContextProvider;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLSdkDetailsHelper;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

class BitmapDownsampler {

    private final static String TAG = ImageLoader.class.getSimpleName() + "$" + BitmapDownsampler.class.getSimpleName();
    private int screenHeight;
    private int screenWidth;

    /**
     * Screen size is read once here and used when the view has no size.
     */
    BitmapDownsampler() {
        Context appContext = SdkContextProvider.getInstance().getApplicationContext();
        screenHeight = TBLSdkDetailsHelper.getDisplayHeight(appContext);
        screenWidth = TBLSdkDetailsHelper.getDisplayWidth(appContext);
    }

    /**
     * Calculates the down-sample size for an image with the given dimensions and target dimensions.
     * Computed down-sample size is a power of 2.
     *
     * @param options   A BitmapFactory.Options object containing the image dimensions from decoding the downloaded image as bounds only.
     * @param viewWidth The target ImageView width to render the image after downsampling.
     * @param viewHeight The target ImageView height to render the image after downsampling.
     * @return The computed inSampleSize.
     */
    int calculateInSampleSize(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        TBLLogger.debug(TAG, "calculateInSampleSize() | Dimensions: source(" + width + ", " + height + "), target(" +
                viewWidth + ", " + viewHeight + ")");

        // An image already within the target in both dimensions is decoded at full size,
        // inSampleSize 1.
        if (height > viewHeight || width > viewWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= viewHeight
                    && (halfWidth / inSampleSize) >= viewWidth) {
                inSampleSize *= 2;
            }
        }

        TBLLogger.debug(TAG, "calculateInSampleSize() | inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    Bitmap getDownSampledBitmap(HttpResponse response, int viewWidth, int viewHeight) {
        // Downsample the image and rebuild from response bytes
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions = getImageDimensions(bitmapOptions, response);

            // A zero width or height means the view was not measured yet, so the screen size is
            // used instead.
            if (viewWidth == 0 || viewHeight == 0) {
                TBLLogger.debug(TAG, "getDownSampledBitmap() | Target dimensions require scaling down to " +
                        "full screen.");
                viewWidth = screenWidth;
                viewHeight = screenHeight;
            } else {
                TBLLogger.debug(TAG, "getDownSampledBitmap() | Target ImageView width = " + viewWidth + ", " +
                        "height = " + viewHeight);
            }

            bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, viewWidth, viewHeight);
            // Turned back off so this second decode returns pixels rather than only bounds.
            bitmapOptions.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(response.mMessageAsBytes, 0, response.mMessageAsBytes.length, bitmapOptions);

        } catch (Exception e) {
            TBLLogger.error(TAG, "Could not down sample Bitmap, returning original downloaded size. " +
                    "Exception: " + e.getMessage());
            return null;
        }
    }

    BitmapFactory.Options getImageDimensions(BitmapFactory.Options bitmapOptions, HttpResponse response) throws IllegalArgumentException {
        // Only the bounds are read, so no pixel memory is allocated; outWidth and outHeight are
        // set on the options passed in.
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(response.mMessageAsBytes, 0, response.mMessageAsBytes.length, bitmapOptions);
        TBLLogger.debug(TAG, "downloadAndCacheImage() | Got image dimensions (" + bitmapOptions.outWidth + ", " + bitmapOptions.outHeight + ")");
        return bitmapOptions;
    }

}
