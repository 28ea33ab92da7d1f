package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welrovan.theme.store.preview.ThemePagerAdapter;

/**
 * Puts a loaded preview of an online theme at its place in the page's preview pager, scaled
 * to the pager's height (and no wider than the screen).
 */
class PreviewLoadTarget implements Target {
    final ThemeDownloadActivity activity;
    final int index;
    final ThemePagerAdapter adapter;
    final int height;
    final int width;
    final ViewPager viewPager;

    PreviewLoadTarget(ThemeDownloadActivity activity, int index, ThemePagerAdapter adapter,
                      int height, int width, ViewPager viewPager) {
        this.activity = activity;
        this.index = index;
        this.adapter = adapter;
        this.height = height;
        this.width = width;
        this.viewPager = viewPager;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        float scale = Math.min((float) height / bitmap.getHeight(), (float) width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        activity.bitmaps.set(index, scaled);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
