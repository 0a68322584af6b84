/*
 * Wraps the notification-list layout, whose root view is itself a NotificationListView with no
 * children bound by id. inflate creates the layout and calls bind, which casts the root and stores
 * it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.NotificationListView;

public final class FragmentNotificationListBinding implements ViewBinding {
  @NonNull
  private final NotificationListView rootView;

  private FragmentNotificationListBinding(@NonNull NotificationListView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NotificationListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind gets the NotificationListView rather than a parent that an
    // attaching inflate would return; attachToParent true requires a parent.
    View root = inflater.inflate(R.layout.fragment_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationListBinding bind(@NonNull View rootView) {
    // No child lookup happens, so null input is the only missing-view case; it throws with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Succeeds only when the layout's root is a NotificationListView; any other view type throws
    // ClassCastException.
    return new FragmentNotificationListBinding((NotificationListView) rootView);
  }
}
