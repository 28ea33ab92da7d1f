/*
 * Shows a list of apps in a RecyclerView, each row with an icon, a title and a check box, and
 * keeps each row's checked state in a map keyed by list position. setApps replaces the list and
 * marks positions 0 to size-1 as checked. onBindViewHolder restores the stored state into a
 * possibly recycled row, then attaches a fresh AppCheckListener that receives this adapter and the
 * holder.
 */
package app.cleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.model.AppInfo2;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListAdapter extends RecyclerView.Adapter
{
    private List<AppInfo2> apps;
    private Context context;
    private int layoutRes;
    /**
     * Selection callback; null until setListener is called.
     */
    SelectionCallback listener;

    /**
     * Checked flag per adapter position. A position with no entry binds as unchecked.
     */
    Map<Integer, Boolean> checkedStates;

    public AppListAdapter(Context c) {
        apps = new ArrayList<>();
        checkedStates = new HashMap<>();
        layoutRes = R.layout.advanced_app_item;
        context = c;
    }

    /**
     * Keeps the caller's list by reference, not a copy, and sets every position from 0 to size-1
     * to true. Entries for positions at or above the new size stay in the map.
     */
    public void setApps(List<AppInfo2> apps){
        this.apps = apps;
        for (int i=0;i<apps.size();i++)
            checkedStates.put(i, true);
    }

    public void setListener(SelectionCallback l){
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRes, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;


        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.background_icon);
            title = (TextView) itemView.findViewById(R.id.app_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_app);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final AppViewHolder appVHolder = (AppViewHolder) holder;
        appVHolder.icon.setBackgroundDrawable(apps.get(position).icon);
        appVHolder.title.setText(apps.get(position).name);
        // The old listener is removed first, so that applying the stored state to a recycled check
        // box does not fire the listener of the row it last showed.
        appVHolder.checkBox.setOnCheckedChangeListener(null);
        Boolean checked = checkedStates.get(position);
        // A missing entry counts as unchecked, so a position never covered by setApps shows
        // cleared.
        appVHolder.checkBox.setChecked(checked != null ? checked : false);
        appVHolder.checkBox.setOnCheckedChangeListener(new AppCheckListener(this, appVHolder));
    }

    public interface SelectionCallback{
        void onItemChecked(View view, int position, boolean isChecked);
    }
}
