/*
 * Binds the detection-zone edit layout under a RelativeLayout root. The root holds a camera
 * player, a zone list, a zone header, spacing views, an edit area and an included toolbar. Both
 * inflate overloads end in bind. bind checks all eleven children in a fixed order, and three of
 * them are included layouts that each get a nested binding: the header, the edit-button wrapper
 * and the toolbar. The binding is built only if every view exists; otherwise the first missing id,
 * in lookup order, is reported by resource name in a NullPointerException.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;
import com.zalvono.svslib.ui.databinding.WidgetPreferenceTitleBinding;

public final class ActivityCameraEditDetectionZoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final SynoPlayer cameraPlayer;

  /**
   * The header is an included layout, so it is exposed through its own binding.
   */
  @NonNull
  public final WidgetPreferenceTitleBinding detectionZoneHeader;

  /**
   * The zone list is held as a RecyclerView only; this binding sets no adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView detectionZoneList;

  @NonNull
  public final View editBackground;

  @NonNull
  public final FrameLayout editButtonContainer;

  @NonNull
  public final WidgetNodeEditLayoutBinding editButtonWrapper;

  @NonNull
  public final TextView editTip;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  @NonNull
  public final Space topSpace;

  private ActivityCameraEditDetectionZoneBinding(@NonNull RelativeLayout rootView,
      @NonNull Space bottomSpace, @NonNull SynoPlayer cameraPlayer,
      @NonNull WidgetPreferenceTitleBinding detectionZoneHeader,
      @NonNull RecyclerView detectionZoneList, @NonNull View editBackground,
      @NonNull FrameLayout editButtonContainer,
      @NonNull WidgetNodeEditLayoutBinding editButtonWrapper, @NonNull TextView editTip,
      @NonNull SimpleToolbarBinding toolbar, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.cameraPlayer = cameraPlayer;
    this.detectionZoneHeader = detectionZoneHeader;
    this.detectionZoneList = detectionZoneList;
    this.editBackground = editBackground;
    this.editButtonContainer = editButtonContainer;
    this.editButtonWrapper = editButtonWrapper;
    this.editTip = editTip;
    this.toolbar = toolbar;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraEditDetectionZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraEditDetectionZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation; with attachToParent true the parent gets the view
    // through addView below, and a null parent in that case fails there.
    View root = inflater.inflate(R.layout.activity_camera_edit_detection_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraEditDetectionZoneBinding bind(@NonNull View rootView) {
    int id;
    // Each step saves its id before the lookup, so whichever lookup returns null leaves its id for
    // the error below.
    missingId: {
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.camera_player;
      SynoPlayer cameraPlayer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayer == null) {
        break missingId;
      }

      id = R.id.detection_zone_header;
      View detectionZoneHeader = ViewBindings.findChildViewById(rootView, id);
      if (detectionZoneHeader == null) {
        break missingId;
      }
      // The header view is wrapped in a WidgetPreferenceTitleBinding right away, before the list
      // lookup.
      WidgetPreferenceTitleBinding binding_detectionZoneHeader = WidgetPreferenceTitleBinding.bind(detectionZoneHeader);

      id = R.id.detection_zone_list;
      RecyclerView detectionZoneList = ViewBindings.findChildViewById(rootView, id);
      if (detectionZoneList == null) {
        break missingId;
      }

      id = R.id.edit_background;
      View editBackground = ViewBindings.findChildViewById(rootView, id);
      if (editBackground == null) {
        break missingId;
      }

      id = R.id.edit_button_container;
      FrameLayout editButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (editButtonContainer == null) {
        break missingId;
      }

      id = R.id.edit_button_wrapper;
      View editButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (editButtonWrapper == null) {
        break missingId;
      }
      // The edit-button wrapper gets a nested binding of the same kind as in the other detection
      // edit layouts.
      WidgetNodeEditLayoutBinding binding_editButtonWrapper = WidgetNodeEditLayoutBinding.bind(editButtonWrapper);

      id = R.id.edit_tip;
      TextView editTip = ViewBindings.findChildViewById(rootView, id);
      if (editTip == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar binding is built before top_space is checked; a missing top_space still ends
      // in the exception, and the bindings made so far are dropped.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // The argument order matches the constructor; the root is cast to RelativeLayout, so another
      // root type throws ClassCastException.
      return new ActivityCameraEditDetectionZoneBinding((RelativeLayout) rootView, bottomSpace,
          cameraPlayer, binding_detectionZoneHeader, detectionZoneList, editBackground,
          editButtonContainer, binding_editButtonWrapper, editTip, binding_toolbar, topSpace);
    }
    // The failing id becomes its full resource name so the message points to the view in the
    // layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
