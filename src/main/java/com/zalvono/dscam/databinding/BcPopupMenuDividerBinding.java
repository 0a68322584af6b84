/*
 * Binds a layout whose root is itself an ImageView with no children looked up by id. Bind only
 * guards against null and casts, and inflate reaches bind after building that single view.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class BcPopupMenuDividerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private BcPopupMenuDividerBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  public @NonNull ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BcPopupMenuDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcPopupMenuDividerBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
    // Inflated without attaching, so addView below, guarded by attachToParent, is the only place
    // the view joins parent.
    View root = inflater.inflate(R.layout.bc_popup_menu_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcPopupMenuDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root that is not an ImageView throws ClassCastException here.
    return new BcPopupMenuDividerBinding((ImageView) rootView);
  }
}
