// Stand-in for the news SDK (package com.cyratra.android, the SDK renamed): a news and ads service
// that is not rebuilt here. Called members only.
package com.cyratra.android.media.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewHelper {
    private Drawable drawable;

    void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    void clearImageView(ImageView imageView) {
        imageView.setImageDrawable(drawable);
    }
}
