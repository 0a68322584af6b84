/*
 * Wraps a layout whose root is a Space with no child views, so binding only checks for null and
 * casts. Inflate builds the view tree and hands it to bind, and getRoot returns that same Space
 * afterwards.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class BcItemNotificationListDateFooterBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private BcItemNotificationListDateFooterBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  public @NonNull Space getRoot() {
    return rootView;
  }

  @NonNull
  public static BcItemNotificationListDateFooterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated Space gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemNotificationListDateFooterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_item_notification_list_date_footer, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException; the
    // one-argument overload always passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemNotificationListDateFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BcItemNotificationListDateFooterBinding((Space) rootView);
  }
}
