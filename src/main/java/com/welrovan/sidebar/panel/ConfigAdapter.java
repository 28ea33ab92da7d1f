/*
 * Shows a list of sidebar sections, each with a label and an eye icon that shows whether the
 * section is visible. Each row's position maps to a boolean key in the "sidebar_pref" MMKV store.
 * Binding reads that key, and an absent key counts as visible. ConfigClickListener flips the key,
 * redraws the row and asks for a rebind.
 */
package com.welrovan.sidebar.panel;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class ConfigAdapter extends RecyclerView.Adapter {

    private final ArrayList<String> items;
    SharedPreferences prefs;
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConfigViewHolder h = (ConfigViewHolder) holder;
        h.label.setText(items.get(position));

        // Positions 0 to 3 map to fixed keys and every later position maps to "load_news", so the
        // order of items must match this mapping; for example, position 2 reads
        // "showBatteryManage".
        String key = position == 0 ? "showFavorites"
                :position == 1 ? "showMemoryClean"
                : position == 2 ? "showBatteryManage"
                : position == 3 ? "showStorageManage"
                : "load_news";
        // A fresh listener is attached on every bind, so a recycled holder never keeps the key of
        // the position it showed before.
        h.icon.setOnClickListener(new ConfigClickListener(this, key, h));

        boolean isVisible = prefs.getBoolean(key, true);
        setAppVisibility(h.label, h.icon, isVisible);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.siderbar_configs_item, parent, false);
        return new ConfigViewHolder(view);
    }

    public ConfigAdapter(ArrayList<String> items, RecyclerView recyclerView) {
        this.items = items;
        // MMKV instances implement SharedPreferences, so the rest of the code reads and writes
        // this store through the plain prefs API.
        prefs = MMKV.mmkvWithID("sidebar_pref");
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ConfigViewHolder extends RecyclerView.ViewHolder
                                         implements View.OnClickListener
    {
        public TextView label;
        public ImageView icon;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            label = (TextView)itemView.findViewById(R.id.tv);
            icon = (ImageView)itemView.findViewById(R.id.item_sign);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Visible rows get dark grey text and the display icon; hidden rows get light grey text and
     * the hide icon.
     */
    void setAppVisibility(TextView textView, ImageView imageView, boolean isVisible) {
        if (isVisible) {
            textView.setTextColor(0xff666666);
            imageView.setImageResource(R.drawable.item_display);
        } else {
            textView.setTextColor(0xffcccccc);
            imageView.setImageResource(R.drawable.item_hide);
        }
    }
}
