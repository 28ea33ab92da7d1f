package com.example.search.adapter;

import android.view.View;

/**
 * A long press on a recent app buzzes and opens its quick actions.
 */
class RecentAppLongClickListener implements View.OnLongClickListener {
    private final RecentAppsAdapter adapter;
    private final int position;
    private final RecentAppsAdapter.RecentAppViewHolder holder;

    RecentAppLongClickListener(RecentAppsAdapter adapter, int position, RecentAppsAdapter.RecentAppViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.vibrator != null) {
            adapter.vibrator.vibrate(20);
        }
        RecentAppsAdapter.showQuickActions(adapter, adapter.context, holder.itemView, position);
        return true;
    }
}
