/*
 * Binds the four child views of the item_cam_edit_zone_list layout, which has a FrameLayout root,
 * to typed fields. inflate creates the layout and passes its root to bind. bind finds each child
 * by id and calls the private constructor only when all four are present; otherwise it throws with
 * the name of the first missing id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemCamEditZoneListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout inside the FrameLayout root; it is a different view from the one getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView itemSelected;

  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final TextView zoneTitle;

  private ItemCamEditZoneListBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView itemSelected,
      @NonNull ImageView removeButton, @NonNull TextView zoneTitle) {
    this.rootView = rootView;
    this.container = container;
    this.itemSelected = itemSelected;
    this.removeButton = removeButton;
    this.zoneTitle = zoneTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCamEditZoneListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCamEditZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so layout params fit it, but adds the root only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_cam_edit_zone_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCamEditZoneListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups follow a fixed order (container, item_selected, remove_button, zone_title), so
      // with both remove_button and zone_title missing only remove_button is reported.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.item_selected;
      ImageView itemSelected = ViewBindings.findChildViewById(rootView, id);
      if (itemSelected == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.zone_title;
      TextView zoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (zoneTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a FrameLayout.
      return new ItemCamEditZoneListBinding((FrameLayout) rootView, container, itemSelected,
          removeButton, zoneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
