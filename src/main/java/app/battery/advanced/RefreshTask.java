package app.battery.advanced;

import java.util.TimerTask;

/**
 * Refreshes the junk totals on the main thread, every tick of its timer.
 */
class RefreshTask extends TimerTask {
    final JunkFragment fragment;

    RefreshTask(JunkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(fragment.resultUpdater);
        }
    }
}
