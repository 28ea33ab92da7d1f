package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;

import app.system.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The THEME tab's category page: the categories of the store's themes (each theme's first one,
 * which is the one its category page lists it under), in the config's order; a tap lists that
 * category's themes.
 */
public class ThemeCategoryView extends TabView {
    final Activity activity;
    final ArrayList<String> categories = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public ThemeCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        inflate(context, R.layout.theme_latest_view, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GridView grid = findViewById(R.id.grid_view);
        adapter = new ArrayAdapter<>(activity, R.layout.theme_category_item, categories);
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> activity.startActivity(
                new Intent(activity, ThemeEachCategoryActivity.class)
                        .putExtra("wallpaper_data", categories.get(position))));
        update();
    }

    @Override
    public void update() {
        Set<String> found = new LinkedHashSet<>();
        TaskExecutor.runThenCallback(() -> {
            try {
                for (JSONObject theme : ThemeConfigService.themes(ThemeConfigService.loadConfig())) {
                    JSONArray names = theme.optJSONArray("category_name");
                    if (names != null && names.length() > 0) {
                        found.add(names.getString(0));
                    }
                }
            } catch (Exception e) {
            }
        }, (result, code) -> post(() -> {
            categories.clear();
            categories.addAll(found);
            adapter.notifyDataSetChanged();
        }));
    }
}
