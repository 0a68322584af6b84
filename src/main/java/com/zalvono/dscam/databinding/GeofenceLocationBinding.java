/*
 * Binds the geofence_location layout, exposing six required views from its LinearLayout root: an
 * address TextView, a radius RelativeLayout and a radius TextView, a current-position ImageButton,
 * a hint TextView and a search EditText. Both inflate overloads end in bind, which resolves the
 * IDs one by one inside a labeled block. The first ID not found ends the block, and its resource
 * name goes into the thrown NullPointerException. Nothing is constructed unless all six views are
 * present.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class GeofenceLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final RelativeLayout detectionRadiusLayout;

  @NonNull
  public final TextView detectionRadiusText;

  @NonNull
  public final ImageButton getCurrentPosBtn;

  @NonNull
  public final TextView pinHintPanel;

  @NonNull
  public final EditText searchText;

  private GeofenceLocationBinding(@NonNull LinearLayout rootView, @NonNull TextView addressText,
      @NonNull RelativeLayout detectionRadiusLayout, @NonNull TextView detectionRadiusText,
      @NonNull ImageButton getCurrentPosBtn, @NonNull TextView pinHintPanel,
      @NonNull EditText searchText) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.detectionRadiusLayout = detectionRadiusLayout;
    this.detectionRadiusText = detectionRadiusText;
    this.getCurrentPosBtn = getCurrentPosBtn;
    this.pinHintPanel = pinHintPanel;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeofenceLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeofenceLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params, while addView performs the attach and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.geofence_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeofenceLocationBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order. For example, if only search_text is absent, five
    // succeed, id ends as R.id.search_text and that ID is reported.
    missingId: {
      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.detection_radius_layout;
      // detection_radius_text is also looked up from the root, not from this layout, so it is
      // found wherever it sits under the root.
      RelativeLayout detectionRadiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (detectionRadiusLayout == null) {
        break missingId;
      }

      id = R.id.detection_radius_text;
      TextView detectionRadiusText = ViewBindings.findChildViewById(rootView, id);
      if (detectionRadiusText == null) {
        break missingId;
      }

      id = R.id.get_current_pos_btn;
      ImageButton getCurrentPosBtn = ViewBindings.findChildViewById(rootView, id);
      if (getCurrentPosBtn == null) {
        break missingId;
      }

      id = R.id.pin_hint_panel;
      TextView pinHintPanel = ViewBindings.findChildViewById(rootView, id);
      if (pinHintPanel == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; the six children have already
      // been checked for null.
      return new GeofenceLocationBinding((LinearLayout) rootView, addressText,
          detectionRadiusLayout, detectionRadiusText, getCurrentPosBtn, pinHintPanel, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
