/*
 * Gives typed access to the root LinearLayout of the shortcut_panel_double_divider layout, which
 * has no child views to bind. Either inflate overload builds the tree and passes it to bind, which
 * checks for null and casts.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class ShortcutPanelDoubleDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShortcutPanelDoubleDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutPanelDoubleDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutPanelDoubleDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.shortcut_panel_double_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutPanelDoubleDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new ShortcutPanelDoubleDividerBinding((LinearLayout) rootView);
  }
}
