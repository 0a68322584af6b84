/*
 * Maps sixteen views of the item_camera_add_list layout, under a ConstraintLayout root, to typed
 * final fields: six TextView, four ImageView, and two each of ImageFilterView, FrameLayout and
 * Space. inflate builds the layout and forwards its root to bind. bind checks the ids in
 * alphabetical order, from camera_address to s_margin_top, and constructs the binding only once
 * all sixteen are found. A binding therefore holds a complete set of views, fixed for its
 * lifetime.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemCameraAddListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cameraAddress;

  @NonNull
  public final ImageView cameraModelPic;

  @NonNull
  public final TextView cameraName;

  /**
   * cameraSelected and cameraSnapshot are both ImageFilterView rather than plain ImageView; only
   * their ids separate them.
   */
  @NonNull
  public final ImageFilterView cameraSelected;

  @NonNull
  public final TextView cameraSerialNumber;

  @NonNull
  public final ImageFilterView cameraSnapshot;

  /**
   * cameraSnapshotContainer and cameraSnapshotWrapper are both FrameLayout, bound from distinct
   * ids, and must not be swapped when passed to the constructor.
   */
  @NonNull
  public final FrameLayout cameraSnapshotContainer;

  @NonNull
  public final FrameLayout cameraSnapshotWrapper;

  @NonNull
  public final TextView cameraStatus;

  @NonNull
  public final ImageView cameraStatusIcon;

  /**
   * debug_info is required like every other view here: a layout without it makes bind throw.
   */
  @NonNull
  public final TextView debugInfo;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView existingIndicator;

  @NonNull
  public final ImageView hasPasswordProtectedIcon;

  /**
   * The two Space views are bound from s_margin_bottom and s_margin_top and are the last two
   * lookups.
   */
  @NonNull
  public final Space sMarginBottom;

  @NonNull
  public final Space sMarginTop;

  /**
   * Arguments are positional and many share a type (six TextView, four ImageView), so swapping two
   * of the same type would still compile; bind passes them in field order.
   */
  private ItemCameraAddListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cameraAddress, @NonNull ImageView cameraModelPic,
      @NonNull TextView cameraName, @NonNull ImageFilterView cameraSelected,
      @NonNull TextView cameraSerialNumber, @NonNull ImageFilterView cameraSnapshot,
      @NonNull FrameLayout cameraSnapshotContainer, @NonNull FrameLayout cameraSnapshotWrapper,
      @NonNull TextView cameraStatus, @NonNull ImageView cameraStatusIcon,
      @NonNull TextView debugInfo, @NonNull ImageView deleteButton,
      @NonNull TextView existingIndicator, @NonNull ImageView hasPasswordProtectedIcon,
      @NonNull Space sMarginBottom, @NonNull Space sMarginTop) {
    this.rootView = rootView;
    this.cameraAddress = cameraAddress;
    this.cameraModelPic = cameraModelPic;
    this.cameraName = cameraName;
    this.cameraSelected = cameraSelected;
    this.cameraSerialNumber = cameraSerialNumber;
    this.cameraSnapshot = cameraSnapshot;
    this.cameraSnapshotContainer = cameraSnapshotContainer;
    this.cameraSnapshotWrapper = cameraSnapshotWrapper;
    this.cameraStatus = cameraStatus;
    this.cameraStatusIcon = cameraStatusIcon;
    this.debugInfo = debugInfo;
    this.deleteButton = deleteButton;
    this.existingIndicator = existingIndicator;
    this.hasPasswordProtectedIcon = hasPasswordProtectedIcon;
    this.sMarginBottom = sMarginBottom;
    this.sMarginTop = sMarginTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraAddListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached, without layout params for a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraAddListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the addView below attaches instead, so bind
    // gets the layout root. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_camera_add_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraAddListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, so if camera_name and s_margin_top were both absent
      // the error would name camera_name, the third check.
      id = R.id.camera_address;
      TextView cameraAddress = ViewBindings.findChildViewById(rootView, id);
      if (cameraAddress == null) {
        break missingId;
      }

      id = R.id.camera_model_pic;
      ImageView cameraModelPic = ViewBindings.findChildViewById(rootView, id);
      if (cameraModelPic == null) {
        break missingId;
      }

      id = R.id.camera_name;
      TextView cameraName = ViewBindings.findChildViewById(rootView, id);
      if (cameraName == null) {
        break missingId;
      }

      id = R.id.camera_selected;
      ImageFilterView cameraSelected = ViewBindings.findChildViewById(rootView, id);
      if (cameraSelected == null) {
        break missingId;
      }

      id = R.id.camera_serial_number;
      TextView cameraSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (cameraSerialNumber == null) {
        break missingId;
      }

      id = R.id.camera_snapshot;
      ImageFilterView cameraSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (cameraSnapshot == null) {
        break missingId;
      }

      id = R.id.camera_snapshot_container;
      FrameLayout cameraSnapshotContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraSnapshotContainer == null) {
        break missingId;
      }

      id = R.id.camera_snapshot_wrapper;
      FrameLayout cameraSnapshotWrapper = ViewBindings.findChildViewById(rootView, id);
      if (cameraSnapshotWrapper == null) {
        break missingId;
      }

      id = R.id.camera_status;
      TextView cameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (cameraStatus == null) {
        break missingId;
      }

      id = R.id.camera_status_icon;
      ImageView cameraStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraStatusIcon == null) {
        break missingId;
      }

      id = R.id.debug_info;
      TextView debugInfo = ViewBindings.findChildViewById(rootView, id);
      if (debugInfo == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.existing_indicator;
      TextView existingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (existingIndicator == null) {
        break missingId;
      }

      id = R.id.has_password_protected_icon;
      ImageView hasPasswordProtectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (hasPasswordProtectedIcon == null) {
        break missingId;
      }

      id = R.id.s_margin_bottom;
      Space sMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (sMarginBottom == null) {
        break missingId;
      }

      id = R.id.s_margin_top;
      Space sMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (sMarginTop == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new ItemCameraAddListBinding((ConstraintLayout) rootView, cameraAddress,
          cameraModelPic, cameraName, cameraSelected, cameraSerialNumber, cameraSnapshot,
          cameraSnapshotContainer, cameraSnapshotWrapper, cameraStatus, cameraStatusIcon, debugInfo,
          deleteButton, existingIndicator, hasPasswordProtectedIcon, sMarginBottom, sMarginTop);
    }
    // Yields the id's full resource name, for example package:id/s_margin_top when only the last
    // lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never see a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
