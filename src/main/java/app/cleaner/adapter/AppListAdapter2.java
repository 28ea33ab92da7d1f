/*
 * Shows a list of apps as icon-only rows in a RecyclerView, inflating clean_app_item for each row
 * and drawing the app's icon as the background of its image view. It keeps no selection state and
 * sets up no click handling. setApps swaps in the list that getItemCount and onBindViewHolder
 * read.
 */
package app.cleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.model.AppInfo2;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter2 extends RecyclerView.Adapter
{
    private List<AppInfo2> apps;
    private Context context;

    public AppListAdapter2(Context c) {
        apps = new ArrayList<>();
        context = c;
    }

    public void setApps(List<AppInfo2> apps){
        // Keeps the caller's list by reference; nothing here asks the RecyclerView to redraw.
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.clean_app_item, parent, false);
        CleanAppViewHolder holder = new CleanAppViewHolder(view);
        return holder;
    }

    class CleanAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;


        public CleanAppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.app_icon);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        CleanAppViewHolder avh = (CleanAppViewHolder) holder;
        // Set as the background, the icon fills the view's bounds instead of being scaled like an
        // image source.
        avh.icon.setBackgroundDrawable(apps.get(position).icon);
    }
}
