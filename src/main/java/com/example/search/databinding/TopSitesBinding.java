/*
 * Wraps the top_sites layout so code can reach its outer LinearLayout and the RecyclerView for top
 * sites directly. Instances come from the static inflate method. The protected constructor only
 * stores the two views passed by a concrete subclass.
 */
package com.example.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public abstract class TopSitesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView topList;

  @NonNull
    public static TopSitesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
       // Delegates to the data-binding base class with the top_sites layout and the default
       // component, attaching the root to parent only when asked.
       return (TopSitesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.top_sites, parent, attachToParent,
               DataBindingUtil.getDefaultComponent());
    }

  protected TopSitesBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearLayout, RecyclerView recyclerView) {
       super(_bindingComponent, _root, _localFieldCount);
       this.container = linearLayout;
       this.topList = recyclerView;
    }
}
