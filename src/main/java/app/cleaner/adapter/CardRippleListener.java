package app.cleaner.adapter;

import com.welrovan.sidebar.view.RippleView;

/**
 * A card's ripple has ended: the card was chosen.
 */
class CardRippleListener implements RippleView.RippleCompleteListener {
    final CardAdapter adapter;
    final CardAdapter.CardViewHolder holder;

    CardRippleListener(CardAdapter adapter, CardAdapter.CardViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (adapter.listener != null) {
            adapter.listener.onCardItemClick(rippleView, holder.getAdapterPosition());
        }
    }
}
