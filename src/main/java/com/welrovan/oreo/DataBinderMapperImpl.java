package com.welrovan.oreo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.search.databinding.HotWordBindingImpl;
import com.example.search.databinding.RecentAppsBindingImpl;
import com.example.search.databinding.SearchCardBinding;
import com.example.search.databinding.TaboolaNewsBindingImpl;
import com.example.search.databinding.TopSitesBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app module's data-binding mapper, as the data-binding compiler would write it: the
 * bindings of the search screen's layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.hot_word) {
            return new HotWordBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.recent_apps) {
            return new RecentAppsBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.top_sites) {
            return new TopSitesBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.taboola_news_layout) {
            return new TaboolaNewsBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.card_manager) {
            return new SearchCardBinding(bindingComponent, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
