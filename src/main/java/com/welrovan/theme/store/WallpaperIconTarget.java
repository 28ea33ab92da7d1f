package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welrovan.oreo.R;

/** Puts an online theme's first preview, small, beside its page's title. */
class WallpaperIconTarget implements Target {
    final ThemeDownloadActivity activity;

    WallpaperIconTarget(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ImageView icon = activity.findViewById(R.id.wallpaper_each_category_title_icon);
        if (icon != null) {
            icon.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
