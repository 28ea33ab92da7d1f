/*
 * Carries out the action chosen in a recent app's quick-action popup. Send to desktop and
 * positioning broadcast an intent whose action is this package name plus a suffix, limited to this
 * package by setPackage; info and uninstall both call SearchUtils.openAppDetails with the app's
 * package. The ids are those RecentAppsAdapter.showQuickActions adds.
 */
package com.example.search.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.search.SearchActivity;
import com.example.search.model.AppInfo2;
import com.example.search.utils.SearchUtils;
import com.example.search.view.QuickActionPopup;
import com.welrovan.oreo.R;

class QuickActionListener implements QuickActionPopup.OnActionClickListener {
    final RecentAppsAdapter adapter;
    final AppInfo2 app;
    final Context context;

    @Override
    public void onActionClick(QuickActionPopup quickAction, int actionId, View anchor) {
        // Ids other than 100 to 103 match no case and do nothing.
        switch (actionId) {
            case 100:
                // An app without an intent has no component and is skipped.
                ComponentName component = this.app.intent != null ? this.app.intent.getComponent() : null;
                if (component != null) {
                    Intent intent = new Intent();
                    intent.setAction(this.context.getPackageName() + ".ACTION_SEND_TO_DESKTOP");
                    // The component travels as its flattened string, and setPackage limits
                    // delivery to the adapter context's package.
                    intent.putExtra("componentName", component.flattenToString()).setPackage(this.adapter.context.getPackageName());
                    this.context.sendBroadcast(intent);
                    // The success toast follows the send directly; no reply from any receiver is
                    // awaited.
                    Toast.makeText(this.adapter.context, R.string.send_to_desktop_success, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 101:
                if (this.app.intent != null && this.app.intent.getComponent() != null && this.app.intent.getComponent().getPackageName() != null) {
                    SearchUtils.openAppDetails(this.context, this.app.intent.getComponent().getPackageName());
                    return;
                }
                return;
            // Same checks and call as 101, so the uninstall entry also opens the app details
            // screen.
            case 102:
                if (this.app.intent != null && this.app.intent.getComponent() != null && this.app.intent.getComponent().getPackageName() != null) {
                    SearchUtils.openAppDetails(this.context, this.app.intent.getComponent().getPackageName());
                    return;
                }
                return;

            case 103:
                ComponentName netProcessComponent = this.app.intent != null ? this.app.intent.getComponent() : null;
                // Both a component and a SearchActivity context are needed, since the activity is
                // finished after the broadcast; if either is missing an Error toast is shown
                // instead.
                if (netProcessComponent == null || !(this.context instanceof SearchActivity)) {
                    Toast.makeText(this.context, "Error", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(this.context.getPackageName() + ".ACTION_PISITIONING");
                    // Unlike 100, the ComponentName itself is put as a Parcelable extra, so it is
                    // read back as a Parcelable, not as a String.
                    intent.putExtra("componentName", netProcessComponent).setPackage(this.adapter.context.getPackageName());
                    this.context.sendBroadcast(intent);
                    ((SearchActivity) this.context).finish();
                    return;
                }
        }
    }

    QuickActionListener(RecentAppsAdapter recentAppsAdapter, AppInfo2 appInfo, Context context) {
        this.adapter = recentAppsAdapter;
        this.app = appInfo;
        this.context = context;
    }
}
