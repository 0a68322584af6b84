/*
 * Binds a layout made of one CheckedTextView, exposed both as the root and as itemText; bind does
 * a null check and a cast but no id lookup.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class ItemLicenseServerListBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Same object as rootView; there is no separate child view to find.
   */
  @NonNull
  public final CheckedTextView itemText;

  private ItemLicenseServerListBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView itemText) {
    this.rootView = rootView;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLicenseServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLicenseServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; whether the row joins it is decided by the addView step.
    View root = inflater.inflate(R.layout.item_license_server_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLicenseServerListBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView for a null argument, before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    CheckedTextView itemText = (CheckedTextView) rootView;

    return new ItemLicenseServerListBinding((CheckedTextView) rootView, itemText);
  }
}
