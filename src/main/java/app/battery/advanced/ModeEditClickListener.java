package app.battery.advanced;

import android.view.View;

import app.battery.model.Mode;

/**
 * The custom mode's edit button opens the mode editor.
 */
class ModeEditClickListener implements View.OnClickListener {
    final ModeListFragment.ModeAdapter adapter;
    final Mode mode;

    ModeEditClickListener(ModeListFragment.ModeAdapter adapter, Mode mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        ModeListFragment.startModeEdit(adapter.fragment, mode);
    }
}
