/*
 * Gives typed access to the bc_widget_bottom_navigation_item layout: its ConstraintLayout root, an
 * icon ImageView and a name TextView. Both inflate overloads end in bind, which looks up each
 * child by id and either builds the holder or throws an exception naming the first id not found.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcWidgetBottomNavigationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bcNavItemIcon;

  @NonNull
  public final TextView bcNavItemName;

  private BcWidgetBottomNavigationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bcNavItemIcon, @NonNull TextView bcNavItemName) {
    this.rootView = rootView;
    this.bcNavItemIcon = bcNavItemIcon;
    this.bcNavItemName = bcNavItemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetBottomNavigationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetBottomNavigationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the new root rather than parent, while parent still
    // supplies layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_bottom_navigation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetBottomNavigationItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bc_nav_item_icon;
      ImageView bcNavItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemIcon == null) {
        break missingId;
      }

      id = R.id.bc_nav_item_name;
      TextView bcNavItemName = ViewBindings.findChildViewById(rootView, id);
      if (bcNavItemName == null) {
        break missingId;
      }

      return new BcWidgetBottomNavigationItemBinding((ConstraintLayout) rootView, bcNavItemIcon,
          bcNavItemName);
    }
    // Only a break reaches this line, so id holds the lookup that failed. If the icon is present
    // but the name is absent, the message ends in the resource name of R.id.bc_nav_item_name, in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
