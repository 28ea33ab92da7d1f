/*
 * Launches a recent app when its row is tapped, logs a Umeng analytics event and hides the soft
 * keyboard.
 */
package com.example.search.adapter;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.search.model.AppInfo2;
import com.umeng.analytics.MobclickAgent;

class RecentAppClickListener implements View.OnClickListener {
    final RecentAppsAdapter adapter;
    final AppInfo2 app;

    @Override
    public void onClick(View v) {
        // An app with a null intent does nothing; otherwise the event and keyboard steps run
        // whether or not the launch succeeded, since a failed launch is only toasted.
        if (this.app.intent != null) {
            try {
                this.adapter.context.startActivity(this.app.intent);
            } catch (Exception e) {
                Toast.makeText(this.adapter.context, "App not found", Toast.LENGTH_LONG).show();
            }

            MobclickAgent.onEvent(this.adapter.context, "search_click_recent");
            View view = ((Activity) this.adapter.context).getCurrentFocus();
            // The context must be an Activity for the cast above; flag 2 is
            // InputMethodManager.HIDE_NOT_ALWAYS.
            if (view != null) {
                ((InputMethodManager) this.adapter.context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        }
    }

    RecentAppClickListener(RecentAppsAdapter recentAppsAdapter, AppInfo2 appInfo) {
        this.adapter = recentAppsAdapter;
        this.app = appInfo;
    }
}
