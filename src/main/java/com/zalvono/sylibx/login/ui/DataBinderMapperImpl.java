/*
 * Tells the data-binding framework how to bind the login module's two layouts. A layout id or its
 * tag string leads to the matching binding class, property ids map back to names, and the
 * base-adapters mapper is listed as a dependency.
 */
package com.zalvono.sylibx.login.ui;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.login.ui.databinding.ActivityLoginBinding;
import com.zalvono.sylibx.login.ui.databinding.ActivityLoginPortalBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBinder mapper of the login module: its two data-bound layouts, the sign-in screen and the
 * portal.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (layoutId == R.layout.activity_login) {
      return ActivityLoginBinding.bind(view);
    }
    if (layoutId == R.layout.activity_login_portal) {
      return ActivityLoginPortalBinding.bind(view);
    }
    // A layout id other than these two gives null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Only the first view is bound; a null or empty array gives null.
    if (views == null || views.length == 0) {
      return null;
    }
    return getDataBinder(bindingComponent, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/activity_login_0".equals(tag)) {
      return R.layout.activity_login;
    }
    if ("layout/activity_login_portal_0".equals(tag)) {
      return R.layout.activity_login_portal;
    }
    // An unknown tag gives 0 rather than a layout id.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 map to _all, recommendViewModel and viewModel; any other id gives null from the
    // SparseArray.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "recommendViewModel");
      sKeys.put(2, "viewModel");
    }
  }
}
