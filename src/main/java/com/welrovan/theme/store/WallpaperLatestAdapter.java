package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.data.WallpaperData;

import java.util.HashMap;
import java.util.List;

/**
 * The latest online wallpapers, one row each with its category's name; a tap opens the
 * wallpaper's set screen.
 */
class WallpaperLatestAdapter extends WallpaperThumbAdapter {
    private final HashMap<Integer, String> idToName;

    WallpaperLatestAdapter(Activity activity, List<WallpaperData> items, HashMap<Integer, String> idToName) {
        super(activity, items);
        this.idToName = idToName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.wallpaper_category_view_item, parent, false);
        }
        WallpaperData data = items.get(position);
        ImageView image = convertView.findViewById(R.id.wallpaper_category_pic);
        ((TextView) convertView.findViewById(R.id.wallpaper_category_name)).setText(idToName.get(data.id));
        int size = activity.getResources().getDisplayMetrics().widthPixels / 2;
        Picasso.get().load(data.uriString).resize(size, size)
                .centerCrop().tag(activity).into(image);
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, WallpaperTabActivity.isWinnerLauncher
                    ? WallpaperCropperActivity.class : WallpaperSetActivity.class);
            intent.putExtra("wallpaper_data", data);
            activity.startActivityForResult(intent, 1);
        });
        return convertView;
    }
}
