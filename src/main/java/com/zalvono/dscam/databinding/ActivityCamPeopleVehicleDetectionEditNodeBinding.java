/*
 * Binds the activity_cam_people_vehicle_detection_edit_node layout: a LinearLayout root with a
 * player view, a list of detection zones, a region type view, and two included layouts. The
 * included edit button wrapper and toolbar get their own bindings, built from the views found
 * here. inflate and bind both finish in bind, which checks the children in order and throws naming
 * the first missing id, so each field is set once an instance exists.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityCamPeopleVehicleDetectionEditNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SynoPlayer cameraPlayer;

  /**
   * A nested binding, not a view; its views are reached through its own fields.
   */
  @NonNull
  public final WidgetNodeEditLayoutBinding editButtonWrapper;

  @NonNull
  public final RecyclerView peopleVehicleDetectionZoneList;

  /**
   * Typed only as View, so callers must cast it for any behavior beyond View's.
   */
  @NonNull
  public final View regionType;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  /**
   * Private, so instances come only from bind, after every lookup and nested binding has
   * succeeded.
   */
  private ActivityCamPeopleVehicleDetectionEditNodeBinding(@NonNull LinearLayout rootView,
      @NonNull SynoPlayer cameraPlayer, @NonNull WidgetNodeEditLayoutBinding editButtonWrapper,
      @NonNull RecyclerView peopleVehicleDetectionZoneList, @NonNull View regionType,
      @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cameraPlayer = cameraPlayer;
    this.editButtonWrapper = editButtonWrapper;
    this.peopleVehicleDetectionZoneList = peopleVehicleDetectionZoneList;
    this.regionType = regionType;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamPeopleVehicleDetectionEditNodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamPeopleVehicleDetectionEditNodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent can still supply layout params, then adds the root only when
    // asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cam_people_vehicle_detection_edit_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamPeopleVehicleDetectionEditNodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.camera_player;
      SynoPlayer cameraPlayer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayer == null) {
        break missingId;
      }

      id = R.id.edit_button_wrapper;
      // The included layout is found as a plain View and then handed to its own binding, whose
      // bind checks that layout's children in turn.
      View editButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (editButtonWrapper == null) {
        break missingId;
      }
      // A failure inside the nested bind throws from there, not from the message below.
      WidgetNodeEditLayoutBinding binding_editButtonWrapper = WidgetNodeEditLayoutBinding.bind(editButtonWrapper);

      id = R.id.people_vehicle_detection_zone_list;
      RecyclerView peopleVehicleDetectionZoneList = ViewBindings.findChildViewById(rootView, id);
      if (peopleVehicleDetectionZoneList == null) {
        break missingId;
      }

      id = R.id.region_type;
      View regionType = ViewBindings.findChildViewById(rootView, id);
      if (regionType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Same pattern as the edit button wrapper: the toolbar view must hold the children that
      // SimpleToolbarBinding expects.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityCamPeopleVehicleDetectionEditNodeBinding((LinearLayout) rootView,
          cameraPlayer, binding_editButtonWrapper, peopleVehicleDetectionZoneList, regionType,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
