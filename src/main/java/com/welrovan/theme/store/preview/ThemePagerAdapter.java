package com.welrovan.theme.store.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welrovan.theme.store.drawable.PlaceholderDrawable;

import java.util.ArrayList;

/** An online theme's previews, one page each; a preview not loaded yet shows the placeholder. */
public class ThemePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<Bitmap> bitmaps;

    public ThemePagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap != null) {
            page.setImageBitmap(bitmap);
        } else {
            page.setImageDrawable(new PlaceholderDrawable(context));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
