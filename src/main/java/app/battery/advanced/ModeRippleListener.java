/*
 * Opens the mode dialog for the tapped row's mode, unless a skip is pending for the custom row or
 * ToastUtils.isEditBlocked reports that editing is blocked.
 */
package app.battery.advanced;

import com.battery.util.ToastUtils;
import com.welrovan.sidebar.view.RippleView;

import app.battery.model.Mode;
import app.battery.model.ModeConfig;

class ModeRippleListener implements RippleView.RippleCompleteListener {
    final ModeListFragment.ModeAdapter adapter;
    final Mode mode;

    ModeRippleListener(ModeListFragment.ModeAdapter modeAdapter, Mode mode) {
        this.adapter = modeAdapter;
        this.mode = mode;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A pending skipNextEdit swallows only a tap on the custom mode (-1004); taps on other
        // rows leave the flag set.
        if (adapter.fragment.skipNextEdit && mode.getId() == -1004) {
            adapter.fragment.skipNextEdit = false;
        } else if (!ToastUtils.isEditBlocked(adapter.fragment.getActivity())) {
            Mode mode = this.mode;
            ModeDialogFragment dialog = ModeDialogFragment.getInstance();
            String name = mode.getName();
            ModeConfig config = mode.getConfig();
            int id = mode.getId();
            // The dialog reads its mode through these static fields, so they are set before show.
            // The mode id doubles as the target request code.
            ModeDialogFragment.modeName = name;
            ModeDialogFragment.mode = config;
            ModeDialogFragment.modeId = id;
            dialog.setTargetFragment(adapter.fragment, mode.getId());
            dialog.show(adapter.fragment.getFragmentManager(), "");
        }
    }
}
