/*
 * Holds typed references to the views of the hot_word layout, so callers reach the list, tip row,
 * reload image, about button and main container without looking them up by id. A caller gets an
 * instance from the static inflate method. A concrete subclass passes each view to the protected
 * constructor, which stores it in a final field.
 */
package com.example.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

public abstract class HotWordBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout tip;

  @NonNull
  public final ImageView reload;

  @NonNull
  public final ImageButton about_button;

  @NonNull
  public final FrameLayout main_container;

  @NonNull
    public static HotWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
       // Inflation goes through the data-binding base class with the layout resource and the
       // default binding component. The cast holds because that layout is bound to a subclass of
       // this type. When attachToParent is true, the inflated root is added to parent.
       return (HotWordBinding) ViewDataBinding.inflateInternal(inflater, R.layout.hot_word, parent, attachToParent,
               DataBindingUtil.getDefaultComponent());
    }

  protected HotWordBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView2, LinearLayout linearLayout, ImageView imageView, ImageButton imageButton, FrameLayout frameLayout) {
       super(_bindingComponent, _root, _localFieldCount);
       this.recyclerView = recyclerView2;
       this.tip = linearLayout;
       this.reload = imageView;
       this.about_button = imageButton;
       this.main_container = frameLayout;
    }
}
