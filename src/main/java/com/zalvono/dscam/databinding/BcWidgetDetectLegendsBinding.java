/*
 * Wraps the bc_widget_detect_legends layout, holding only its FrameLayout root because no child
 * views are exposed. inflate creates the view and bind wraps it without id lookups.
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

public final class BcWidgetDetectLegendsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BcWidgetDetectLegendsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetDetectLegendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetDetectLegendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the new root, which bind needs, while parent still
    // sets the layout params. Passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.bc_widget_detect_legends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetDetectLegendsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new BcWidgetDetectLegendsBinding((FrameLayout) rootView);
  }
}
