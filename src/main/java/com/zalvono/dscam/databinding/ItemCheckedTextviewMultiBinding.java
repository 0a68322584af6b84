/*
 * Wraps a layout whose root is itself a CheckedTextView and exposes that one view both as the root
 * and as name.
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

public final class ItemCheckedTextviewMultiBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Refers to the same object as rootView, since the layout has no separate child for the label.
   */
  @NonNull
  public final CheckedTextView name;

  private ItemCheckedTextviewMultiBinding(@NonNull CheckedTextView rootView,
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
  public static ItemCheckedTextviewMultiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckedTextviewMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching, if requested, happens
    // through addView, and bind sees the same root either way.
    View root = inflater.inflate(R.layout.item_checked_textview_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckedTextviewMultiBinding bind(@NonNull View rootView) {
    // Rejects null explicitly with a NullPointerException naming rootView, even though the
    // parameter is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is needed; the cast throws ClassCastException if the view passed in is not a
    // CheckedTextView.
    CheckedTextView name = (CheckedTextView) rootView;

    return new ItemCheckedTextviewMultiBinding((CheckedTextView) rootView, name);
  }
}
