package com.zalvono.sylibx.switchaccount.core;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.switchaccount.core.databinding.ActivityAllConnectionSaBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBinder mapper of the switch-account module: its one data-bound layout, the connection list.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (layoutId == R.layout.activity_all_connection_sa) {
      return ActivityAllConnectionSaBinding.bind(view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    return getDataBinder(bindingComponent, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/activity_all_connection_sa_0".equals(tag) ? R.layout.activity_all_connection_sa : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalvono.sylibx.login.ui.DataBinderMapperImpl());
    return result;
  }
}
