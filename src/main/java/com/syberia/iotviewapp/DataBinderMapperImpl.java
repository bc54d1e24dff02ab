/*
 * Mapper for this module, which has no layouts of its own. Its tables are empty except BR id 0,
 * which maps to "_all". As a result getDataBinder returns only null, getLayoutId returns 0 for
 * every tag, and collectDependencies hands lookups to the seven mappers it lists.
 */
package com.syberia.iotviewapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Would mark layouts whose root view must carry a tag. It is empty, so every lookup gets
   * SparseIntArray's default of 0.
   */
  private static final SparseIntArray tagRequiredViews;

  static {
    tagRequiredViews = new SparseIntArray(0);
  }

  /**
   * Kept in a nested holder so the map is built only when getLayoutId first touches the class.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap layoutIds;

    static {
      layoutIds = new HashMap(0);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray brNames;

    static {
      brNames = new SparseArray(1);
      brNames.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new libp.camera.ui.DataBinderMapperImpl());
    result.add(new dormetro.iotviewapp.binddev.DataBinderMapperImpl());
    result.add(new dormetro.iotviewapp.main.DataBinderMapperImpl());
    result.add(new dormetro.iotviewapp.register.DataBinderMapperImpl());
    result.add(new talteto.iotview.com.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An empty table makes localizedLayoutId 0, so the tag check is skipped and null comes back.
    int localizedLayoutId = tagRequiredViews.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredViews.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Every tag misses the empty map, so the result is 0.
    Integer tmpVal = (Integer) InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 yields "_all"; every other id yields null.
    String tmpVal = (String) InnerBrLookup.brNames.get(localId);
    return tmpVal;
  }
}
