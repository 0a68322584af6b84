/*
 * Gives typed access to the bc_widget_more_item layout: a ConstraintLayout root with a divider
 * ImageView, an icon ImageView and a name TextView. Both inflate overloads end in bind, which
 * resolves the three children in order and throws a NullPointerException naming the first id it
 * cannot find.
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

public final class BcWidgetMoreItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bcMoreItemDivider;

  @NonNull
  public final ImageView bcMoreItemIcon;

  @NonNull
  public final TextView bcMoreItemName;

  private BcWidgetMoreItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bcMoreItemDivider, @NonNull ImageView bcMoreItemIcon,
      @NonNull TextView bcMoreItemName) {
    this.rootView = rootView;
    this.bcMoreItemDivider = bcMoreItemDivider;
    this.bcMoreItemIcon = bcMoreItemIcon;
    this.bcMoreItemName = bcMoreItemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the new root, not parent, is handed to bind. parent still gives the
    // layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetMoreItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The divider is checked first, so a layout lacking all three children reports
      // bc_more_item_divider.
      id = R.id.bc_more_item_divider;
      ImageView bcMoreItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (bcMoreItemDivider == null) {
        break missingId;
      }

      id = R.id.bc_more_item_icon;
      ImageView bcMoreItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (bcMoreItemIcon == null) {
        break missingId;
      }

      id = R.id.bc_more_item_name;
      TextView bcMoreItemName = ViewBindings.findChildViewById(rootView, id);
      if (bcMoreItemName == null) {
        // Breaks with id left as R.id.bc_more_item_name, so the error names only this view.
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BcWidgetMoreItemBinding((ConstraintLayout) rootView, bcMoreItemDivider,
          bcMoreItemIcon, bcMoreItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
