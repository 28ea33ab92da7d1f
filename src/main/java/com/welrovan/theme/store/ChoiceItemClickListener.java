package com.welrovan.theme.store;

import android.view.View;
import android.widget.AdapterView;

import com.welrovan.theme.store.util.DeviceUtils;

/** An icon pack's chosen action: apply it (first row) or uninstall it (second row). */
class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final MineIconPackView view;
    final int position;
    final String packageName;
    final ThemeChoiceDialog dialog;

    ChoiceItemClickListener(MineIconPackView view, int position, String packageName, ThemeChoiceDialog dialog) {
        this.view = view;
        this.position = position;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int which, long id) {
        dialog.dismiss();
        if (which == 0) {
            view.applyTheme(position);
        } else {
            DeviceUtils.uninstallApp(view.getContext(), packageName);
        }
    }
}
