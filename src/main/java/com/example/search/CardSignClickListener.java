package com.example.search;

import android.view.View;

/**
 * The eye of a card row shows or hides that card.
 */
class CardSignClickListener implements View.OnClickListener {
    private final CardManager.CardAdapter adapter;
    private final CardManager.CardItem card;
    private final CardManager.CardViewHolder holder;

    CardSignClickListener(CardManager.CardAdapter adapter, CardManager.CardItem card, CardManager.CardViewHolder holder) {
        this.adapter = adapter;
        this.card = card;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        card.enabled = !card.enabled;
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
