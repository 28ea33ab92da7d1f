package com.welrovan.theme.store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.data.WallpaperData;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;

import java.util.List;

/** A category's online wallpapers as thumbnails; each cell is tagged with its wallpaper. */
class WallpaperThumbAdapter extends BaseAdapter {
    final Activity activity;
    final List<WallpaperData> items;

    WallpaperThumbAdapter(Activity activity, List<WallpaperData> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.mine_wallpaper_view_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.wallpaperitem);
        int columns = activity.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        int width = activity.getResources().getDisplayMetrics().widthPixels / columns;
        Picasso.get().load(items.get(position).uriString).resize(width, width * 16 / 9).centerCrop()
                .placeholder(new PlaceholderDrawable(activity)).tag(activity).into(image);
        convertView.setTag(items.get(position));
        return convertView;
    }

    void release() {
        Picasso.get().cancelTag(activity);
    }
}
