package app.battery.advanced;

import com.battery.util.AppUtils;

/**
 * Loads the running apps, all checked, each worth the battery's minutes per % of charge.
 */
class BackgroundLoader implements Runnable {
    final AdvancedSavingFragment fragment;

    BackgroundLoader(AdvancedSavingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.activity == null) {
            return;
        }
        fragment.apps.clear();
        fragment.apps.addAll(AppUtils.listRunningApps(fragment.activity));
        fragment.checkedItems.clear();
        fragment.timeByItem.clear();
        int perApp = fragment.extraTime;
        fragment.extraTime = 0;
        for (int i = 0; i < fragment.apps.size(); i++) {
            fragment.checkedItems.put(i, true);
            fragment.timeByItem.put(i, perApp);
            fragment.extraTime += perApp;
        }
        fragment.updateHandler.sendEmptyMessage(1);
    }
}
