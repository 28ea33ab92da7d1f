/*
 * Shows top sites as RecyclerView items with a capitalised title and an icon loaded by Picasso.
 * TopSitesUpdater swaps the list in through setSites and then notifies, and item clicks go to
 * TopSitesClickListener only when a listener has been set.
 */
package com.example.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.SiteInfo;
import com.welrovan.oreo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class TopSitesAdapter extends RecyclerView.Adapter {

    private List<SiteInfo> sites;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; it has to be set before items bind for them to
     * get click handlers.
     */
    OnTopSiteClickListener listener;

    public interface OnTopSiteClickListener {
        void onItemClick(View view, int i);
    }

    public void setOnItemClickListener(OnTopSiteClickListener listener) {
        this.listener = listener;
    }

    class TopSitesViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public TopSitesViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.top_sites_icon);
            this.title = (TextView) itemView.findViewById(R.id.top_sites_title);
        }
    }

    public TopSitesAdapter(Context context, List<SiteInfo> sites) {
        this.context = context;
        this.sites = sites;
    }

    /**
     * Replaces the reference only; the caller must then call a notify method, as TopSitesUpdater
     * does.
     */
    public void setSites(List<SiteInfo> sites) {
        this.sites = sites;
    }

    @Override
    public int getItemCount() {
        // Throws if sites is null, so the constructor and setSites both need a non-null list.
        return sites.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopSitesAdapter.TopSitesViewHolder(LayoutInflater.from(this.context).inflate(R.layout.top_sites_item, parent, false));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopSitesViewHolder mHolder = (TopSitesViewHolder) holder;

        String title = sites.get(position).getName();

        // An exact name of cnn is shown fully upper case; any other name has only its first letter
        // capitalised, so google becomes Google.
        if (title.equals("cnn")) {
            title = title.toUpperCase();
        } else {
            try {
                // An empty name makes substring throw; the exception is swallowed and the empty
                // title is kept.
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
            } catch (Exception ignored) {
            }
        }

        mHolder.title.setText(title);
        // The placeholder shows while the icon loads and the same drawable replaces a failed load;
        // the null callback means no load result is reported.
        RequestCreator creator = Picasso.get().load(sites.get(position).getIcon());
        creator.placeholder(R.drawable.top_sites_bg);
        creator.error(R.drawable.top_sites_bg);
        creator.into(mHolder.icon, null);

        // Without a listener no click handler is set here, so items bound before
        // setOnItemClickListener stay without one.
        if (listener != null) {
            mHolder.itemView.setOnClickListener(new TopSitesClickListener(this, mHolder));
        }

    }
}
