/*
 * Wraps the bc_widget_bulletin_notification_list_empty layout, which exposes no child views, so
 * the binding holds only its LinearLayout root. inflate creates the view and bind wraps it without
 * any id lookups.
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

public final class BcWidgetBulletinNotificationListEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BcWidgetBulletinNotificationListEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetBulletinNotificationListEmptyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetBulletinNotificationListEmptyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_widget_bulletin_notification_list_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetBulletinNotificationListEmptyBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass the cast below without error and be stored as the
    // root, so null is rejected up front.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a LinearLayout, otherwise this cast throws ClassCastException.
    return new BcWidgetBulletinNotificationListEmptyBinding((LinearLayout) rootView);
  }
}
