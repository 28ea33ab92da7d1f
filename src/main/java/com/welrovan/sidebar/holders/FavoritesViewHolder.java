/*
 * Shows the sidebar's favorite apps as a five-column grid with a themed divider under it.
 * updateFavorites rebuilds the shared items list from a component list, dropping hidden apps and
 * padding with placeholder slots; the inner adapter then binds each entry, looking up icons and
 * launch intents in the app list from the application context and caching them on the entry.
 * FavoriteClickListener reads the same items and context through the adapter's holder reference.
 */
package com.welrovan.sidebar.holders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.system.DrawableUtils;
import app.launcher.prefs.PrefsManager;

import com.example.search.AllAppsProvider;
import com.example.search.model.AppInfo2;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// RecyclerView.ViewHolder Class
public class FavoritesViewHolder extends RecyclerView.ViewHolder {
    Context context;
    private RecyclerView recyclerView;
    private FavoritesAdapter adapter;
    /**
     * Null unless the application context implements AllAppsProvider; then every app entry falls
     * back to the tinted placeholder.
     */
    private ArrayList<AppInfo2> apps;
    private int iconPadding;

    /**
     * Shared by the adapter and FavoriteClickListener; rebuilt on each updateFavorites call, which
     * also discards the icons and intents cached during binding.
     */
    final ArrayList<AppEntry> items = new ArrayList<>();
    /**
     * Tint for placeholder cells, indexed by adapter position, so it covers positions 0 to 9.
     */
    private final int[] colors = {-8147468, -8129310, -739453, -752749, 16777215, -752749, -729213, -729213, -737149, 16777215};

    public FavoritesViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        recyclerView = itemView.findViewById(R.id.sidebar_tool_collection);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        adapter = new FavoritesAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof AllAppsProvider) {
            apps = ((AllAppsProvider) applicationContext).getAllApps();
        }
        iconPadding = DrawableUtils.dpToPx(2.5f, context.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
        lp.rightMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
        View divider = new View(context);
        int textColor = ScreenUtils.getThemeColor(context, 3);
        int dividerColor = context.getResources().getColor(R.color.news_item_divide_blur);
        // -1 is opaque white; only other theme colors are blended into the divider.
        if (textColor != (int) 0xffffffff) {
            dividerColor = ScreenUtils.blendColors(textColor, dividerColor);
        }

        divider.setBackgroundColor(dividerColor);
        ((ViewGroup) itemView).addView(divider, lp);
    }

    public void updateFavorites(List<ComponentName> components) {
        if (components != null) {
            synchronized (items) {
                items.clear();
                String appList = PrefsManager.getInstance(context).getString2(PrefsManager.getPrefsName(context), "pref_hide_apps", "");
                // Walks backwards so removing a hidden entry from the caller's list does not shift
                // indices still to be visited; hidden apps are removed from the passed list
                // itself. The hidden test is a substring match of the package name against the
                // stored string.
                for (int i = components.size() - 1; i >= 0; i--) {
                    AppEntry e = new AppEntry();
                    e.componentName = components.get(i);
                    if (appList.contains(e.componentName.getPackageName())) {
                        components.remove(components.get(i));
                    } else {
                        items.add(e);
                    }
                }
                // Backward insertion reversed the order; for example [A, B, C] with B hidden
                // yields [C, A], reversed to [A, C].
                Collections.reverse(items);

                int emptySlots;
                // Pads to one row of five or to two rows of ten: 2 apps get 3 slots, 7 apps get 3
                // slots, and 10 or more get none and so no add slot.
                if (items.size() < 5) {
                    emptySlots = 5 - items.size();
                } else {
                    emptySlots = 10 - items.size();
                }

                for (int i = 0; i < emptySlots; i++) {
                    AppEntry e = new AppEntry();
                    // The last padding slot becomes the add button; the rest are blank
                    // placeholders.
                    if (i == emptySlots - 1) {
                        e.isAddSlot = true;
                    } else {
                        e.isEmptySlot = true;
                    }
                    items.add(e);
                }
            }
        }
        // Runs even when components is null, redrawing the unchanged items.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Adapter Class
    class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final FavoritesViewHolder holder = FavoritesViewHolder.this;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FavoriteItemViewHolder vh = ((FavoriteItemViewHolder) holder);
            AppEntry item = items.get(position);
            ImageView iv = vh.icon;
            // Views are recycled, so padding and tint from a previous binding are cleared before
            // choosing what to show.
            iv.clearColorFilter();
            // Each bind fetches its own mutated copy of the add drawable, used for add, empty and
            // not-found cells.
            Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.favorite_app_add, null).mutate();

            iv.setPadding(0, 0, 0, 0);
            if (item.isAddSlot) {
                iv.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                iv.setImageDrawable(d);
            } else if (item.isEmptySlot) {
                iv.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                iv.setImageDrawable(d);
                // Placeholders take the color for their grid position.
                int c = colors[position];
                iv.setColorFilter(c);
            } else if (item.icon != null) {
                iv.setImageDrawable(item.icon);
            } else {
                // First bind of an app: a linear search of the app list by component; a match with
                // an icon caches icon and intent on the entry, so later binds take the branch
                // above and taps can launch.
                boolean found = false;
                if (apps != null) {
                    for (int i = 0; i < apps.size(); i++) {
                        AppInfo2 ai = apps.get(i);
                        if (item.componentName.equals(ai.componentName)) {
                            if (ai.icon != null) {
                                item.icon = ai.icon;
                                item.intent = ai.intent;
                                iv.setImageDrawable(ai.icon);
                                found = true;
                                break;
                            }
                        }
                    }
                }
                // No match, or a match without an icon, shows a tinted placeholder and leaves
                // intent null.
                if (!found) {
                    iv.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    iv.setImageDrawable(d);
                    int c = colors[position];
                    iv.setColorFilter(c);
                }
            }

            // A fresh listener per bind ties the cell to its current entry.
            iv.setOnClickListener(new FavoriteClickListener(this, item));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FavoriteItemViewHolder(LayoutInflater.from(context).inflate(R.layout.favorites_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    // AppEntry Class
    public static class AppEntry {
        Drawable icon;
        ComponentName componentName;
        boolean isEmptySlot;
        boolean isAddSlot;
        Intent intent;
    }

    // ViewHolder for Favorite Items
    static class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public FavoriteItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv);
        }
    }
}
