package com.example.search.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;

/**
 * The binding of layout recent_apps, as the data-binding compiler would write it.
 */
public class RecentAppsBindingImpl extends RecentAppsBinding {
    public RecentAppsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.more_icon), root.findViewById(R.id.layout),
                root.findViewById(R.id.recentList), root.findViewById(R.id.appList));
    }
}
