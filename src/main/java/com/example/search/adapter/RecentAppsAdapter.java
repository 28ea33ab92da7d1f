/*
 * Shows recent apps as icon and title rows in a RecyclerView, launching the app on tap and, where
 * enabled, handling long press through RecentAppLongClickListener. showQuickActions builds a popup
 * for one position, and the chosen action is carried out by QuickActionListener with this adapter
 * and the selected AppInfo2.
 */
package com.example.search.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.AppInfo2;
import com.example.search.view.QuickActionPopup;
import com.welrovan.oreo.R;

import java.util.List;

public class RecentAppsAdapter extends RecyclerView.Adapter {
    Context context;
    List<AppInfo2> apps;

    private QuickActionPopup quickActionPopup;
    /**
     * In positioning mode the first popup entry gets id 103 instead of 100, and long press is
     * enabled whatever the package name.
     */
    private boolean positioningMode = false;
    Vibrator vibrator;

    /**
     * One Rect reused by every showQuickActions call; it holds the anchor's visible on-screen
     * bounds from the most recent call.
     */
    private final Rect visibleRect = new Rect();

    class RecentAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public RecentAppViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.recent_app_icon);
            this.title = (TextView) itemView.findViewById(R.id.recent_app_title);
        }
    }

    public RecentAppsAdapter(Context context, List<AppInfo2> apps, boolean positioningMode) {
        this.context = context;
        this.apps = apps;
        this.vibrator = (Vibrator) context.getSystemService("vibrator");
        this.positioningMode = positioningMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentAppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recent_apps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecentAppViewHolder mHolder = (RecentAppViewHolder) holder;
        final AppInfo2 app = (AppInfo2) this.apps.get(position);
        mHolder.icon.setImageDrawable(app.icon);
        mHolder.title.setText(app.title);

        mHolder.itemView.setOnClickListener(new RecentAppClickListener(this, app));

        // Long press is wired only when the package name contains "model" or positioning mode is
        // on; otherwise no long-click handler is set here.
        if (this.context.getPackageName().contains("model") || this.positioningMode) {
            mHolder.itemView.setOnLongClickListener(new RecentAppLongClickListener(this, position, mHolder));
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is asked for.
        if (this.apps == null) {
            return 0;
        }
        return this.apps.size();
    }

    static void showQuickActions(RecentAppsAdapter mThis, Context context, View view, int position) {
        // position indexes apps directly, so it must be in range for the current list or this
        // throws.
        AppInfo2 app = (AppInfo2) mThis.apps.get(position);

        view.getGlobalVisibleRect(mThis.visibleRect);

        // Each call replaces the stored popup with a new one; the earlier popup is not dismissed
        // here.
        mThis.quickActionPopup = new QuickActionPopup(context, mThis.visibleRect, view, new QuickActionListener(mThis, app, context));
        // The first entry keeps the send-to-desktop icon and label in both modes; only its id
        // switches between 103 and 100.
        mThis.quickActionPopup.addAction(mThis.positioningMode ? 103 : 100, R.drawable.quick_action_pop_sendtodesktop, R.string.quick_action_add_to_desktop);
        // Ids 101 and 102 must match the cases in QuickActionListener.onActionClick.
        mThis.quickActionPopup.addAction(101, R.drawable.quick_action_pop_info, R.string.quick_action_info);
        mThis.quickActionPopup.addAction(102, R.drawable.quick_action_uninstall, R.string.quick_action_uninstall);
        mThis.quickActionPopup.show();
    }
}
