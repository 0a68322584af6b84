/*
 * Wraps one indicator cell: a FrameLayout root holding a single ImageFilterView with id
 * R.id.indicator. The threshold preference binding calls bind on each of its twenty-five indicator
 * frames, while inflate builds a standalone cell from
 * R.layout.widget_svs_threshold_preference_indicator.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

public final class WidgetSvsThresholdPreferenceIndicatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageFilterView indicator;

  private WidgetSvsThresholdPreferenceIndicatorBinding(@NonNull FrameLayout rootView,
      @NonNull ImageFilterView indicator) {
    this.rootView = rootView;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSvsThresholdPreferenceIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSvsThresholdPreferenceIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the cell's own root, and addView below
    // attaches it only on request; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_svs_threshold_preference_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSvsThresholdPreferenceIndicatorBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block; a missing view throws at once, naming
    // R.id.indicator.
    int id = R.id.indicator;
    ImageFilterView indicator = ViewBindings.findChildViewById(rootView, id);
    if (indicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // rootView must be a FrameLayout, or this cast throws ClassCastException.
    return new WidgetSvsThresholdPreferenceIndicatorBinding((FrameLayout) rootView, indicator);
  }
}
