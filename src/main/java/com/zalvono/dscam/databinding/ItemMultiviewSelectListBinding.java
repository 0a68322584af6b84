/*
 * Binds the item_multiview_select_list layout, a ConstraintLayout row with camera name, host and
 * owner texts, a snapshot image inside a card, a mask card, a selected-state icon and a drag
 * handle. The inflate overloads build the tree and delegate to bind, which looks up each child by
 * id in order and constructs the binding only when all are present. The root is exposed twice,
 * through getRoot() and through the container field, and both refer to the same object.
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

import com.google.android.material.card.MaterialCardView;
import com.zalvono.dscam.R;

public final class ItemMultiviewSelectListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cameraHost;

  @NonNull
  public final MaterialCardView cameraMask;

  @NonNull
  public final TextView cameraName;

  @NonNull
  public final ImageView cameraSelected;

  @NonNull
  public final ImageView cameraSnapshot;

  @NonNull
  public final MaterialCardView cameraSnapshotWrapper;

  /**
   * Same object as rootView; bind assigns it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout dragHandle;

  @NonNull
  public final TextView ownerDsName;

  private ItemMultiviewSelectListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cameraHost, @NonNull MaterialCardView cameraMask,
      @NonNull TextView cameraName, @NonNull ImageView cameraSelected,
      @NonNull ImageView cameraSnapshot, @NonNull MaterialCardView cameraSnapshotWrapper,
      @NonNull ConstraintLayout container, @NonNull FrameLayout dragHandle,
      @NonNull TextView ownerDsName) {
    this.rootView = rootView;
    this.cameraHost = cameraHost;
    this.cameraMask = cameraMask;
    this.cameraName = cameraName;
    this.cameraSelected = cameraSelected;
    this.cameraSnapshot = cameraSnapshot;
    this.cameraSnapshotWrapper = cameraSnapshotWrapper;
    this.container = container;
    this.dragHandle = dragHandle;
    this.ownerDsName = ownerDsName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiviewSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiviewSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attaching is done by addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_multiview_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiviewSelectListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each findChildViewById returns null when the id is absent under rootView. The first null
      // sets id and breaks out, so later views are not checked and only that one is reported.
      TextView cameraHost = ViewBindings.findChildViewById(rootView, R.id.camera_host);
      if (cameraHost == null) {
        id = R.id.camera_host;
        break missingId;
      }

      MaterialCardView cameraMask = ViewBindings.findChildViewById(rootView, R.id.camera_mask);
      if (cameraMask == null) {
        id = R.id.camera_mask;
        break missingId;
      }

      TextView cameraName = ViewBindings.findChildViewById(rootView, R.id.camera_name);
      if (cameraName == null) {
        id = R.id.camera_name;
        break missingId;
      }

      ImageView cameraSelected = ViewBindings.findChildViewById(rootView, R.id.camera_selected);
      if (cameraSelected == null) {
        id = R.id.camera_selected;
        break missingId;
      }

      ImageView cameraSnapshot = ViewBindings.findChildViewById(rootView, R.id.camera_snapshot);
      if (cameraSnapshot == null) {
        id = R.id.camera_snapshot;
        break missingId;
      }

      MaterialCardView cameraSnapshotWrapper = ViewBindings.findChildViewById(rootView, R.id.camera_snapshot_wrapper);
      if (cameraSnapshotWrapper == null) {
        id = R.id.camera_snapshot_wrapper;
        break missingId;
      }

      // No lookup is done for container, because the container is the root itself, which
      // findChildViewById searches beneath and never matches, so the root is cast directly. A root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      FrameLayout dragHandle = ViewBindings.findChildViewById(rootView, R.id.drag_handle);
      if (dragHandle == null) {
        id = R.id.drag_handle;
        break missingId;
      }

      TextView ownerDsName = ViewBindings.findChildViewById(rootView, R.id.owner_ds_name);
      if (ownerDsName == null) {
        id = R.id.owner_ds_name;
        break missingId;
      }

      return new ItemMultiviewSelectListBinding((ConstraintLayout) rootView, cameraHost, cameraMask,
          cameraName, cameraSelected, cameraSnapshot, cameraSnapshotWrapper, container, dragHandle,
          ownerDsName);
    }
    // Example: a layout lacking drag_handle yields a message ending in id/drag_handle, the
    // resource name that getResourceName returns for R.id.drag_handle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
