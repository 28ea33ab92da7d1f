/*
 * Launches the app behind a tapped search-tip icon, then hides the soft keyboard. The app is
 * looked up in the adapter's list at click time through the holder's current position, not
 * captured when the item was bound.
 */
package com.example.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.search.model.AppInfo2;

class AppClickListener implements View.OnClickListener {
    final SearchTipsAdapter adapter;
    final SearchTipsAdapter.SearchTipsViewHolder holder;

    @Override
    public void onClick(View v) {
        // getPosition gives the holder's current adapter position, which indexes the adapter's
        // apps list; an app with a null intent makes the click do nothing.
        int position = this.holder.getPosition();
        if (((AppInfo2) this.adapter.apps.get(position)).intent != null) {
            try {
                this.adapter.context.startActivity(((AppInfo2) this.adapter.apps.get(position)).intent);
            } catch (Exception e) {
                // A failed launch shows a toast; only if the toast itself throws does the method
                // return before the keyboard step.
                try {
                    Toast.makeText(this.adapter.context, "App not found", Toast.LENGTH_LONG).show();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    return;
                }
            }

            try {
                // The context is cast to Activity, and any exception here, a failed cast included,
                // is printed and swallowed. Focus only decides whether to hide; the token comes
                // from the decor view.
                View currentFocus = ((Activity) this.adapter.context).getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) this.adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) this.adapter.context).getWindow().getDecorView().getWindowToken(), 0);
                }
            } catch (Exception exp2) {
                exp2.printStackTrace();
            }
        }
    }

    AppClickListener(SearchTipsAdapter searchTipsAdapter, SearchTipsAdapter.SearchTipsViewHolder searchTipsViewHolder) {
        this.adapter = searchTipsAdapter;
        this.holder = searchTipsViewHolder;
    }
}
