/*
 * Lists apps that match a search as tappable icons in a RecyclerView. A tap goes to
 * AppClickListener, which reads the app at the holder's current position; long press, when
 * enabled, goes to SearchTipsLongClickListener, and showQuickActions builds a popup whose chosen
 * action SearchTipsActionListener carries out.
 */
package com.example.search.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.AppInfo2;
import com.example.search.view.QuickActionPopup;
import com.welrovan.oreo.R;

import java.util.ArrayList;

public class SearchTipsAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Shared with AppClickListener, which indexes it by the holder's position at click time.
     */
    ArrayList<AppInfo2> apps;
    private QuickActionPopup quickActionPopup;
    /**
     * Switches the first popup entry to positioning and enables long press whatever the package
     * name.
     */
    private boolean positioningMode = false;
    Vibrator vibrator;

    private final Rect visibleRect = new Rect();

    public class SearchTipsViewHolder extends RecyclerView.ViewHolder {
        ImageButton icon;
        TextView title;

        public SearchTipsViewHolder(View itemView) {
            super(itemView);
            // Ids come from androidx.media's R class; if the inflated layout lacks them,
            // findViewById returns null and these fields stay null.
            this.icon = (ImageButton) itemView.findViewById(androidx.media.R.id.icon);
            this.title = (TextView) itemView.findViewById(androidx.media.R.id.title);
        }
    }

    public SearchTipsAdapter(ArrayList<AppInfo2> apps, Context context, boolean positioningMode) {
        this.apps = apps;
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService("vibrator");
        this.positioningMode = positioningMode;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchTipsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.search_tips_apps_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchTipsViewHolder mHolder = (SearchTipsViewHolder) holder;
        mHolder.icon.setImageDrawable(((AppInfo2) this.apps.get(position)).icon);
        mHolder.title.setText(((AppInfo2) this.apps.get(position)).title);
        // Only the icon is clickable, not the whole row; the listener gets the holder, so the app
        // is looked up by the holder's position when tapped.
        mHolder.icon.setOnClickListener(new AppClickListener(this, mHolder));

        // Same gate as the recent-apps list: a package name containing "model", or positioning
        // mode, turns on long press.
        if (this.context.getPackageName().contains("model") || this.positioningMode) {
            mHolder.icon.setOnLongClickListener(new SearchTipsLongClickListener(this, mHolder, position));
        }


    }

    @Override
    public int getItemCount() {
        // No null check, unlike RecentAppsAdapter, so the list given to the constructor must not
        // be null.
        return this.apps.size();
    }

    static void showQuickActions(SearchTipsAdapter mThis, Context context, View view, int position) {
        AppInfo2 app = (AppInfo2) mThis.apps.get(position);

        // Fills the shared visibleRect with the anchor's visible on-screen bounds, which are then
        // passed to the popup.
        view.getGlobalVisibleRect(mThis.visibleRect);

        mThis.quickActionPopup = new QuickActionPopup(context, mThis.visibleRect, view, new SearchTipsActionListener(mThis, app, context));
        // In positioning mode the first entry is 103 with the positioning icon and label;
        // otherwise it is 100 with the send icon and label.
        mThis.quickActionPopup.addAction(mThis.positioningMode ? 103 : 100, mThis.positioningMode ? R.drawable.quick_action_pop_positioning : R.drawable.quick_action_pop_sendtodesktop, mThis.positioningMode ? R.string.quick_action_positioning : R.string.quick_action_send);
        // SearchTipsActionListener handles 101 and 102 alike, both opening app details.
        mThis.quickActionPopup.addAction(101, R.drawable.quick_action_pop_info, R.string.quick_action_info);
        mThis.quickActionPopup.addAction(102, R.drawable.quick_action_uninstall, R.string.quick_action_uninstall);
        mThis.quickActionPopup.show();
    }


}
