/*
 * Wraps the bc_widget_icon_selection_prefs_button layout, whose root is a
 * BcDisplayPositionOptionButton with no child views exposed. inflate creates it and bind casts the
 * root to that type.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;
import com.zalvono.dscam.cameraedit.BcDisplayPositionOptionButton;

public final class BcWidgetIconSelectionPrefsButtonBinding implements ViewBinding {
  @NonNull
  private final BcDisplayPositionOptionButton rootView;

  private BcWidgetIconSelectionPrefsButtonBinding(@NonNull BcDisplayPositionOptionButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BcDisplayPositionOptionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetIconSelectionPrefsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetIconSelectionPrefsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the button itself is returned; addView then attaches it when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bc_widget_icon_selection_prefs_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetIconSelectionPrefsButtonBinding bind(@NonNull View rootView) {
    // Rejects null before the cast, which would otherwise pass it through unchanged.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other view type.
    return new BcWidgetIconSelectionPrefsButtonBinding((BcDisplayPositionOptionButton) rootView);
  }
}
