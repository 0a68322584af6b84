/*
 * Binds a layout made of one CheckedTextView, exposed as both the root and name; bind does no id
 * lookups and only checks for null and casts.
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

public final class ItemCheckedTextviewSingleBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Alias of rootView, so setting text or checked state through either field changes the same
   * view.
   */
  @NonNull
  public final CheckedTextView name;

  private ItemCheckedTextviewSingleBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckedTextviewSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckedTextviewSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the layout params match it; attaching happens afterwards through
    // addView, and bind sees the same root either way.
    View root = inflater.inflate(R.layout.item_checked_textview_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckedTextviewSingleBinding bind(@NonNull View rootView) {
    // Explicit guard that throws NullPointerException with the message rootView before the cast is
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other class throws ClassCastException here, not the missing-view error used by
    // bindings with several children.
    CheckedTextView name = (CheckedTextView) rootView;

    return new ItemCheckedTextviewSingleBinding((CheckedTextView) rootView, name);
  }
}
