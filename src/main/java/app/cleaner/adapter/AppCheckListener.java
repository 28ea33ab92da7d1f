package app.cleaner.adapter;

import android.widget.CompoundButton;

/**
 * A row's check box: keeps the row's state and tells the adapter's listener.
 */
class AppCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AppListAdapter adapter;
    final AppListAdapter.AppViewHolder holder;

    AppCheckListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int position = holder.getAdapterPosition();
        adapter.checkedStates.put(position, isChecked);
        if (adapter.listener != null) {
            adapter.listener.onItemChecked(button, position, isChecked);
        }
    }
}
