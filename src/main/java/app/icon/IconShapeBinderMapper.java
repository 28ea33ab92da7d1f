/*
 * Data binding mapper for the icon shape settings screen, mapping its one layout to
 * `IconShapeSettingBindingImpl`. `layoutIds` turns the resource id into a local constant, and the
 * tag on the root view must match before a binding is created. `collectDependencies` passes the
 * library's base adapter mapper on, so its bindings are looked up as well.
 */
package app.icon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.iconshape.databinding.IconShapeSettingBindingImpl;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IconShapeBinderMapper extends DataBinderMapper {
  final static int LAYOUT_ACTIVITYICONSHAPELAYOUT = 1;

  private final static SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.activity_iconshape_layout, LAYOUT_ACTIVITYICONSHAPELAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // `SparseIntArray.get` returns 0 for unknown ids, so any layout other than
    // `activity_iconshape_layout` skips to the null result.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The root tag must exist and equal layout/activity_iconshape_layout_0. A missing tag throws
      // `RuntimeException`; any other tag throws `IllegalArgumentException`.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYICONSHAPELAYOUT: {
          if("layout/activity_iconshape_layout_0".equals(tag)) {
            return new IconShapeSettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_iconshape_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No multi-root layout is registered. A registered id only gets its tag checked, and every
    // path in this overload returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Maps the root tag string back to the layout resource id, giving 0 for a null or unknown tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids other than 0 and 1, as `SparseArray.get` does for missing keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is the catch-all entry and id 1 is the `activity` variable.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_iconshape_layout_0", R.layout.activity_iconshape_layout);
    }
  }
}
