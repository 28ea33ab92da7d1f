/*
 * Supplies this module's data-binding lookups: BR ids map to names through a fixed two-entry
 * table, and layout tags map to ids through an empty table. Both getDataBinder overloads return
 * null, so actual binding has to come from the two mappers that collectDependencies returns.
 */
package com.welrovan.editlib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.icon.IconShapeBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditLibBinderMapper extends DataBinderMapper {
  /**
   * Holds layout ids whose root view must carry a tag. Nothing is put into it, so get returns 0
   * for every layout id.
   */
  private static final android.util.SparseIntArray tagRequiredIds;
  static {
    tagRequiredIds = new android.util.SparseIntArray(0);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for exactly the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new IconShapeBinderMapper());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 are not in the table and give null.
    String localizedName = BrIdMap.brNames.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
      return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty array returns before view[0] is read.
    if(view == null || view.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    // The null check keeps unboxing a missing entry from throwing.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
  private static class BrIdMap {
    static final android.util.SparseArray<String> brNames = new android.util.SparseArray<String>(2);
    static {
      BrIdMap.brNames.put(0, "_all");
      BrIdMap.brNames.put(1, "activity");
    }
  }
}
