/*
 * Handles taps on one favorites grid cell: the add slot opens the app chooser seeded with the
 * current favorites and the hidden-app list, and any cell with a cached launch intent starts that
 * app.
 */
package com.welrovan.sidebar.holders;

import android.app.Activity;
import android.content.ComponentName;
import android.view.View;

import app.launcher.prefs.PrefsManager;

import com.welrovan.select.activities.ChoseAppsActivity;
import com.liblauncher.compat.ComponentKey;
import com.liblauncher.compat.UserHandleCompat;

import java.util.ArrayList;

class FavoriteClickListener implements View.OnClickListener {
    final FavoritesViewHolder.AppEntry item;
    final FavoritesViewHolder.FavoritesAdapter adapter;

    FavoriteClickListener(FavoritesViewHolder.FavoritesAdapter adapter, FavoritesViewHolder.AppEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.isAddSlot) {
            // Handle add button
            ArrayList<ComponentKey> previousApps = new ArrayList<>();
            // Empty and add slots have no component and are skipped, so only real favorites are
            // passed as preselected, each keyed to the current user.
            for (int i = 0; i < adapter.holder.items.size(); i++) {
                FavoritesViewHolder.AppEntry entry = adapter.holder.items.get(i);
                ComponentName component = entry.componentName;
                if (component != null) {
                    previousApps.add(new ComponentKey(component, UserHandleCompat.myUserHandle()));
                }
            }
            String hideApps = PrefsManager.getInstance(adapter.holder.context).getString2(PrefsManager.getPrefsName(adapter.holder.context), "pref_hide_apps", "");
            // The holder's context must be an Activity here or the cast throws.
            ChoseAppsActivity.start((Activity) adapter.holder.context, previousApps, hideApps, "Select favorites", 3003, 9);
        } else if (item.intent != null) {
            // A launch that throws is caught and dropped, leaving the tap without effect.
            try {
                adapter.holder.context.startActivity(item.intent);
            } catch (Exception e) {
            }
        }
    }
}
