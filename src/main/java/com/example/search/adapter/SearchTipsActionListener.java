/*
 * Carries out the quick action chosen for a search-tip app, working like the recent-apps listener
 * but built by SearchTipsAdapter.showQuickActions. Desktop and positioning actions broadcast to
 * this package, and the info and uninstall entries open app details.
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

/**
 * Handles send to desktop (100), app details (101 and 102) and positioning (103) for search tips.
 */
class SearchTipsActionListener implements QuickActionPopup.OnActionClickListener {
    final SearchTipsAdapter adapter;
    final AppInfo2 app;
    final Context context;

    @Override
    public void onActionClick(QuickActionPopup quickAction, int actionId, View anchor) {
        switch (actionId) {
            case 100:
                // getComponent is called on app.intent directly, so this case requires a non-null
                // intent; a null component ends the action silently.
                ComponentName component = this.app.intent.getComponent();
                if (component != null) {
                    Intent intent = new Intent();
                    intent.setAction(this.context.getPackageName() + ".ACTION_SEND_TO_DESKTOP");
                    intent.putExtra("componentName", component.flattenToString()).setPackage(this.adapter.context.getPackageName());
                    // This second setPackage replaces the one set above with this.context's
                    // package.
                    intent.setPackage(this.context.getPackageName());
                    this.context.sendBroadcast(intent);
                    Toast.makeText(this.adapter.context, R.string.send_to_desktop_success, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 101:
            case 102:
                // Both the info and the uninstall entry open the app's details screen, as for
                // recent apps.
                if (this.app.intent != null && this.app.intent.getComponent() != null) {
                    SearchUtils.openAppDetails(this.context, this.app.intent.getComponent().getPackageName());
                }
                return;
            case 103:
                component = this.app.intent.getComponent();
                // The activity is finished after broadcasting, so a non-SearchActivity context,
                // like a missing component, stops here with an Error toast.
                if (component == null || !(this.context instanceof SearchActivity)) {
                    Toast.makeText(this.context, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent2 = new Intent();
                intent2.setAction(this.context.getPackageName() + ".ACTION_PISITIONING");
                // Passes the ComponentName as a Parcelable extra, unlike case 100, which sends its
                // flattened string.
                intent2.putExtra("componentName", component).setPackage(this.adapter.context.getPackageName());
                intent2.setPackage(this.context.getPackageName());
                this.context.sendBroadcast(intent2);
                ((SearchActivity) this.context).finish();
                return;
            // Any other id is ignored.
            default:
                return;
        }
    }

    SearchTipsActionListener(SearchTipsAdapter searchTipsAdapter, AppInfo2 appInfo, Context context) {
        this.adapter = searchTipsAdapter;
        this.app = appInfo;
        this.context = context;
    }
}
