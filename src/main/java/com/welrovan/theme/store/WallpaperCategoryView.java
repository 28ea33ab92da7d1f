/*
 * A tab page that inflates a grid of wallpaper categories and fills it with an adapter when
 * onCreate runs. update refreshes the grid. Tapping a cell opens the screen for that category. The
 * adapter is null until onCreate, so an earlier update does nothing.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrovan.oreo.R;

import java.io.Serializable;

public class WallpaperCategoryView extends TabView implements AdapterView.OnItemClickListener {
    private Activity activity;
    private GridView gridView;
    private WallpaperCategoryAdapter adapter;
    public WallpaperCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, since it is cast here and later used to start
        // activities.
        activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.wallpaper_category_view, this, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.category_grid);
        gridView.setOnItemClickListener(this);
        adapter = new WallpaperCategoryAdapter(activity);
        gridView.setAdapter(adapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WallpaperEachCategoryActivity.class);
        // The tapped cell's tag goes out as the Serializable extra "wallpaper_data" with request
        // code 1. onActivityResult ignores the reply.
        intent.putExtra("wallpaper_data", (Serializable) view.getTag());
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }
}
