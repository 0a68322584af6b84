/*
 * Binds a layout whose root is a LinearLayout with no child views held by id, so bind only rejects
 * null and casts the view. Both inflate overloads end in bind, and getRoot returns the
 * LinearLayout.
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

public final class BcItemNotificationListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BcItemNotificationListFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcItemNotificationListFooterBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemNotificationListFooterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params here; the row is added to it below only
    // if attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.bc_item_notification_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemNotificationListFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BcItemNotificationListFooterBinding((LinearLayout) rootView);
  }
}
