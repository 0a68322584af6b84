/*
 * Wraps the bc_widget_icon_selection_item layout, whose root is a single RadioButton with no
 * children exposed. inflate creates it and bind wraps it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class BcWidgetIconSelectionItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private BcWidgetIconSelectionItemBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetIconSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetIconSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the RadioButton itself comes back rather than parent; attaching, when
    // asked for, needs a non-null parent.
    View root = inflater.inflate(R.layout.bc_widget_icon_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetIconSelectionItemBinding bind(@NonNull View rootView) {
    // Rejects null up front, since the cast below lets null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a RadioButton or this cast throws ClassCastException.
    return new BcWidgetIconSelectionItemBinding((RadioButton) rootView);
  }
}
