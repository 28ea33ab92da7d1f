/*
 * Shows a sidebar panel as a fragment. onCreate stores the host activity as the context,
 * onCreateView builds a SidebarContainerView from it and returns its container, and
 * onSlidMenuClosed scrolls back to the top and refreshes each sub-panel that exists. onDestroy
 * unregisters the sidebar's receiver with that same context, so onCreate must run before the other
 * callbacks.
 */
package com.torrovex.launcher.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.welrovan.sidebar.BatteryViewHolder;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.StorageViewHolder;
import com.welrovan.sidebar.holders.CleanupViewHolder;
import com.welrovan.sidebar.holders.NewsViewHolder;

public class SampleListFragment extends Fragment {
    /**
     * Set in onCreate from getActivity(); it is null until then.
     */
    private Context mContext;
    /**
     * Public and null until onCreateView runs, which is why the other methods check it first.
     */
    public SidebarContainerView sidebarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sidebarView = new SidebarContainerView(mContext, null);
        return sidebarView.getContainer();
    }

    /**
     * The host calls this when the menu closes. Each holder and its view are null-checked, so
     * panels that were never built are skipped.
     */
    public void onSlidMenuClosed() {
        NewsViewHolder newsViewHolder;
        if (sidebarView != null && sidebarView.listContainer != null) {
            ((ScrollView) sidebarView.listContainer.getParent()).scrollTo(0, 0);
            if (!(sidebarView.memoryCleanHolder == null || sidebarView.memoryCleanHolder.getCleanupToolView() == null)) {
                sidebarView.memoryCleanHolder.getCleanupToolView().restartRefresh();
            }
            if (!(sidebarView.batteryHolder == null || sidebarView.batteryHolder.getBatteryView() == null)) {
                sidebarView.batteryHolder.refresh();
            }
            if (!(sidebarView.storageHolder == null || sidebarView.storageHolder.getStorageView() == null)) {
                sidebarView.storageHolder.getStorageView().updateStorage();
            }

            newsViewHolder = sidebarView.taboolaHolder;
            if (newsViewHolder != null) {
                // The holder itself decides whether a refresh is needed.
                newsViewHolder.refreshIfStale();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext.getResources().getConfiguration().orientation != 2) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreateView may never have run, leaving no sidebar to unregister.
        if (sidebarView != null) {
            sidebarView.unregisterReceiver(mContext);
        }
    }
}
