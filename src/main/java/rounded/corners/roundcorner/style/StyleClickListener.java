package rounded.corners.roundcorner.style;

import android.view.View;

/** Applies the tapped corner style and moves the applied mark to it. */
class StyleClickListener implements View.OnClickListener {
    private final CornerStyleAdapter adapter;
    private final int resId;
    private final int position;

    StyleClickListener(CornerStyleAdapter adapter, int resId, CornerStyleAdapter.StyleViewHolder holder, int position) {
        this.adapter = adapter;
        this.resId = resId;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.cornerConfig.applyStyle(resId);
        int previous = adapter.selectedPosition;
        adapter.appliedStyle = resId;
        adapter.selectedPosition = position;
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(position);
    }
}
