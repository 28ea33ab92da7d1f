package com.example.search.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;

/**
 * The binding of layout taboola_news_layout, as the data-binding compiler would write it.
 */
public class TaboolaNewsBindingImpl extends TaboolaNewsBinding {
    public TaboolaNewsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.icon), root.findViewById(R.id.main_container),
                root.findViewById(R.id.newsView), root.findViewById(R.id.progress),
                root.findViewById(R.id.scrollView), root.findViewById(R.id.tbl_classic_unit));
    }
}
