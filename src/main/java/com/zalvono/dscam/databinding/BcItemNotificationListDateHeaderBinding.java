/*
 * Binds a layout whose root is a FrameLayout holding one required TextView, swipeable_title.
 * Inflate builds the tree detached and calls bind, which looks the title up once and keeps it in a
 * public final field so callers skip repeated lookups.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcItemNotificationListDateHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView swipeableTitle;

  private BcItemNotificationListDateHeaderBinding(@NonNull FrameLayout rootView,
                                                  @NonNull TextView swipeableTitle) {
    this.rootView = rootView;
    this.swipeableTitle = swipeableTitle;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcItemNotificationListDateHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemNotificationListDateHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply layout params; the view is
    // added by hand below only when asked.
    View root = inflater.inflate(R.layout.bc_item_notification_list_date_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemNotificationListDateHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the shared error path with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.swipeable_title;
      TextView swipeableTitle = ViewBindings.findChildViewById(rootView, id);
      if (swipeableTitle == null) {
        break missingId;
      }

      return new BcItemNotificationListDateHeaderBinding((FrameLayout) rootView, swipeableTitle);
    }
    // getResourceName gives the full name of the missing id, in package:id/swipeable_title form,
    // so the exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
