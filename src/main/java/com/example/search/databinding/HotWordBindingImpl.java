package com.example.search.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welrovan.oreo.R;

/**
 * The binding of layout hot_word, as the data-binding compiler would write it.
 */
public class HotWordBindingImpl extends HotWordBinding {
    public HotWordBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.recyclerView), root.findViewById(R.id.tip),
                root.findViewById(R.id.reload), root.findViewById(R.id.about_button),
                root.findViewById(R.id.hotword_refresh_content));
    }
}
