package com.example.search.adapter;

import android.view.View;

/**
 * A tap on a top site goes to the adapter's listener with its position.
 */
class TopSitesClickListener implements View.OnClickListener {
    private final TopSitesAdapter adapter;
    private final TopSitesAdapter.TopSitesViewHolder holder;

    TopSitesClickListener(TopSitesAdapter adapter, TopSitesAdapter.TopSitesViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, holder.getAdapterPosition());
    }
}
