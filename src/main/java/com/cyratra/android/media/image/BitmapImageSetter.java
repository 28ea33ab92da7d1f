package com.cyratra.android.media.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cyratra.android.media.image.callback.ImageCallback;
import com.cyratra.android.media.image.callback.ImageCallbackHelper;
import com.cyratra.android.utils.TBLLogger;

class BitmapImageSetter {

    private final static String TAG = ImageLoader.class.getSimpleName() + "$" + BitmapImageSetter.class.getSimpleName();
    private ImageViewHelper imageViewHelper;

    BitmapImageSetter() {
        imageViewHelper = new ImageViewHelper();
    }

    /**
     * Sets the downloaded Bitmap in the provided {@link ImageView} and reports the result to the callback.
     * @param imageToSet  The downloaded ready Bitmap.
     * @param imageView   The ImageView that displays the downloaded image.
     * @param callback    Callback that receives the operation result.
     */
    void setBitmapInImageView(final Bitmap imageToSet, final ImageView imageView, @Nullable ImageCallback callback) {
        // Only set images on the main UI thread
        if (!ImageUtils.isUiThread()) {
            String errorMsg = "Please use UI Thread to set Bitmap in ImageView.";
            TBLLogger.error(TAG, errorMsg);
        } else {
            int imageSize = ImageUtils.getBitmapSizeInBytes(imageToSet);
            TBLLogger.debug(TAG, "setBitmapInImageView() | Expected Bitmap size in memory = " + imageSize);

            // Don't set a too big a bitmap!
            if (imageSize >= 104857600) {
                ImageCallbackHelper.notifyResult(callback, false, null, "setBitmapInImageView can't set too large bitmap (" + imageSize + ").");
            } else {
                try {
                    imageView.setImageBitmap(imageToSet);
                    ImageCallbackHelper.notifyResult(callback, true, imageToSet, null);
                } catch (Exception e) {
                    ImageCallbackHelper.notifyResult(callback, false, null, e.getMessage());
                } catch (OutOfMemoryError e) {
                    ImageCallbackHelper.notifyResult(callback, false, null, e.getMessage());
                }
            }
        }
    }

    public void setDrawable(Drawable fadingDrawable){
        imageViewHelper.setDrawable(fadingDrawable);
    }

    public void clearImageView(ImageView imageView) {
        imageViewHelper.clearImageView(imageView);
    }

}
