package com.example.search.adapter;

import android.view.View;

/**
 * A tap on a hot word goes to the adapter's listener with its position.
 */
class HotWordClickListener implements View.OnClickListener {
    private final HotWordAdapter adapter;
    private final HotWordAdapter.HotWordViewHolder holder;

    HotWordClickListener(HotWordAdapter adapter, HotWordAdapter.HotWordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, holder.getAdapterPosition());
    }
}
