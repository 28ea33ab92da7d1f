package com.example.search.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;

/**
 * The binding of layout top_sites, as the data-binding compiler would write it.
 */
public class TopSitesBindingImpl extends TopSitesBinding {
    public TopSitesBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.container), root.findViewById(R.id.topList));
    }
}
