/*
 * Toggles one section's visibility flag when its icon is tapped, using the key and holder captured
 * at bind time.
 */
package com.welrovan.sidebar.panel;

import android.view.View;

class ConfigClickListener implements View.OnClickListener {
    final ConfigAdapter adapter;
    final String key;
    final ConfigAdapter.ConfigViewHolder holder;

    ConfigClickListener(ConfigAdapter adapter, String key, ConfigAdapter.ConfigViewHolder holder) {
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        boolean isVisible = adapter.prefs.getBoolean(key, true);

        // commit writes synchronously, so the rebind requested below reads the new value; an
        // absent key reads true, so false is stored and the row turns light grey.
        adapter.prefs.edit().putBoolean(key, !isVisible).commit();
        adapter.setAppVisibility(holder.label, holder.icon, !isVisible);
        adapter.notifyItemChanged(holder.getAbsoluteAdapterPosition());
    }
}
