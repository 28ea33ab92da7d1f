package com.example.search.adapter;

import android.view.View;

/**
 * A long press on a found app buzzes and opens its quick actions.
 */
class SearchTipsLongClickListener implements View.OnLongClickListener {
    private final SearchTipsAdapter adapter;
    private final SearchTipsAdapter.SearchTipsViewHolder holder;
    private final int position;

    SearchTipsLongClickListener(SearchTipsAdapter adapter, SearchTipsAdapter.SearchTipsViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.vibrator != null) {
            adapter.vibrator.vibrate(20);
        }
        SearchTipsAdapter.showQuickActions(adapter, adapter.context, holder.itemView, position);
        return true;
    }
}
