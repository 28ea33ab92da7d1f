package app.cleaner.adapter;

import com.welrovan.sidebar.view.RippleView;

/**
 * A tile's ripple has ended: the tile was chosen.
 */
class FeatureRippleListener implements RippleView.RippleCompleteListener {
    final FeatureAdapter adapter;
    final FeatureAdapter.FeatureViewHolder holder;

    FeatureRippleListener(FeatureAdapter adapter, FeatureAdapter.FeatureViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        adapter.listener.onFeatureClick(rippleView, holder.getAdapterPosition());
    }
}
