/*
 * Binds a FrameLayout-rooted item holding a checkbox and an inner FrameLayout. inflate builds and
 * optionally attaches the tree, and bind requires both children by id before building the holder.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSCheckBox;

public final class WidgetSelectAllItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SVSCheckBox selectAllCheckbox;

  @NonNull
  public final FrameLayout swipeableContainer;

  private WidgetSelectAllItemBinding(@NonNull FrameLayout rootView,
      @NonNull SVSCheckBox selectAllCheckbox, @NonNull FrameLayout swipeableContainer) {
    this.rootView = rootView;
    this.selectAllCheckbox = selectAllCheckbox;
    this.swipeableContainer = swipeableContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSelectAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSelectAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_select_all_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSelectAllItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.select_all_checkbox;
      SVSCheckBox selectAllCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckbox == null) {
        break missingId;
      }

      id = R.id.swipeable_container;
      // Found below the root, so this is a different FrameLayout from rootView even though both
      // have the same type.
      FrameLayout swipeableContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeableContainer == null) {
        break missingId;
      }

      return new WidgetSelectAllItemBinding((FrameLayout) rootView, selectAllCheckbox,
          swipeableContainer);
    }
    // If the checkbox is missing, id still holds select_all_checkbox and the container is never
    // looked up; the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
