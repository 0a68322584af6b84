/*
 * Wraps the item_cam_edit_zone_control_block layout, a LinearLayout root holding one TextView
 * under add_zone_button: inflate builds the view and bind checks for that child before
 * constructing the binding.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemCamEditZoneControlBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addZoneButton;

  private ItemCamEditZoneControlBlockBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addZoneButton) {
    this.rootView = rootView;
    this.addZoneButton = addZoneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCamEditZoneControlBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCamEditZoneControlBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind runs on every inflated root, so a layout lacking add_zone_button fails at inflation
    // rather than when the field is first used.
    View root = inflater.inflate(R.layout.item_cam_edit_zone_control_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCamEditZoneControlBlockBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.add_zone_button;
      TextView addZoneButton = ViewBindings.findChildViewById(rootView, id);
      if (addZoneButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new ItemCamEditZoneControlBlockBinding((LinearLayout) rootView, addZoneButton);
    }
    // Only add_zone_button can be reported here, since it is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
