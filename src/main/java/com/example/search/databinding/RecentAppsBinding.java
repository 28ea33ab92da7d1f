/*
 * Gives typed access to the views of the recent_apps layout: an icon, a linear container, and two
 * separate RecyclerViews, one for recent entries and one for apps. Callers obtain an instance from
 * the static inflate method. The protected constructor keeps the views that a concrete subclass
 * hands over.
 */
package com.example.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public abstract class RecentAppsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final RecyclerView appList;

  @NonNull
    public static RecentAppsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
       // Inflates recent_apps through the data-binding base class with the default component.
       // Parent may be null, and the root is attached to it only when attachToParent is true.
       return (RecentAppsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.recent_apps, parent, attachToParent,
               DataBindingUtil.getDefaultComponent());
    }

  protected RecentAppsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView icon2, LinearLayout layout2, RecyclerView recentList2, RecyclerView appList2) {
       super(_bindingComponent, _root, _localFieldCount);
       this.icon = icon2;
       this.layout = layout2;
       this.recentList = recentList2;
       this.appList = appList2;
    }
}
