/*
 * Binds the views of taboola_news_layout, which pairs a scrolling news view and a TBLClassicUnit
 * with an icon, a progress bar and a relative-layout container. The static inflate method is the
 * entry point. It returns an instance whose protected constructor has stored every view in a final
 * field marked non-null, so callers use the fields directly without id lookups.
 */
package com.example.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.search.view.TaboolaNewsView;
import com.welrovan.oreo.R;
import com.cyratra.android.TBLClassicUnit;

public abstract class TaboolaNewsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout main_container;

  @NonNull
  public final TaboolaNewsView newsView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TBLClassicUnit tbl_classic_unit;

  @NonNull
    public static TaboolaNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
       // The layout resource decides which concrete type comes back, so this cast relies on
       // taboola_news_layout being declared as a binding of this class. The default component from
       // DataBindingUtil is passed along for the binding.
       return (TaboolaNewsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.taboola_news_layout, parent, attachToParent,
               DataBindingUtil.getDefaultComponent());
    }

  protected TaboolaNewsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, RelativeLayout relativeLayout, TaboolaNewsView taboolaNewsView, ProgressBar progressBar, NestedScrollView nestedScrollView, TBLClassicUnit tBLClassicUnit) {
       super(_bindingComponent, _root, _localFieldCount);
       this.icon = imageView;
       this.main_container = relativeLayout;
       this.newsView = taboolaNewsView;
       this.progress = progressBar;
       this.scrollView = nestedScrollView;
       this.tbl_classic_unit = tBLClassicUnit;
    }
}
