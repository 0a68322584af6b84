/*
 * Binds the operating_loading_mask layout, exposing only its FrameLayout root. inflate creates the
 * view and adds it to parent only when attachToParent is true. It then passes the view to bind,
 * which wraps it after a null check.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class OperatingLoadingMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private OperatingLoadingMaskBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperatingLoadingMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperatingLoadingMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand instead of through the inflater keeps root as the inflated view, not the
    // parent.
    View root = inflater.inflate(R.layout.operating_loading_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperatingLoadingMaskBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new OperatingLoadingMaskBinding((FrameLayout) rootView);
  }
}
