package com.example.search.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.AppInfo2;

/**
 * Test access to the search lists' apps and their long press.
 */
public final class SearchAdapters {
    public static AppInfo2 appAt(RecyclerView.Adapter<?> adapter, int position) {
        return adapter instanceof SearchTipsAdapter ? ((SearchTipsAdapter) adapter).apps.get(position)
                : ((RecentAppsAdapter) adapter).apps.get(position);
    }

    public static void longPressRecent(RecyclerView list, int position) {
        RecentAppsAdapter.RecentAppViewHolder holder = (RecentAppsAdapter.RecentAppViewHolder) list.findViewHolderForAdapterPosition(position);
        new RecentAppLongClickListener((RecentAppsAdapter) list.getAdapter(), position, holder).onLongClick(holder.itemView);
    }

    public static void longPressFound(RecyclerView list, int position) {
        SearchTipsAdapter.SearchTipsViewHolder holder = (SearchTipsAdapter.SearchTipsViewHolder) list.findViewHolderForAdapterPosition(position);
        new SearchTipsLongClickListener((SearchTipsAdapter) list.getAdapter(), holder, position).onLongClick(holder.itemView);
    }
}
