/*
 * Binds a ConstraintLayout view with an ImageView and three TextViews. Inflate builds this tree
 * and bind fetches the four children by id, returning a holder whose public final fields let
 * callers reach them without further lookups.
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

public final class BcNoCameraViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addCameraButton;

  @NonNull
  public final ImageView emptyCamera;

  @NonNull
  public final TextView getStarted;

  @NonNull
  public final TextView hintNoCameras;

  private BcNoCameraViewBinding(@NonNull ConstraintLayout rootView,
                                @NonNull TextView addCameraButton,
                                @NonNull ImageView emptyCamera,
                                @NonNull TextView getStarted,
                                @NonNull TextView hintNoCameras) {
    this.rootView = rootView;
    this.addCameraButton = addCameraButton;
    this.emptyCamera = emptyCamera;
    this.getStarted = getStarted;
    this.hintNoCameras = hintNoCameras;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcNoCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcNoCameraViewBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
    // The root is inflated detached; parent, if given, only informs its layout params, and the
    // root is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_no_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcNoCameraViewBinding bind(@NonNull View rootView) {
    // Four lookups run in a fixed order: add_camera_button, empty_camera, get_started,
    // hint_no_cameras; the first one that returns null stops the rest and leaves id naming it.
    int id;
    missingId: {
      id = R.id.add_camera_button;
      TextView addCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (addCameraButton == null) {
        break missingId;
      }

      id = R.id.empty_camera;
      ImageView emptyCamera = ViewBindings.findChildViewById(rootView, id);
      if (emptyCamera == null) {
        break missingId;
      }

      id = R.id.get_started;
      TextView getStarted = ViewBindings.findChildViewById(rootView, id);
      if (getStarted == null) {
        break missingId;
      }

      // Reached only if the first three views exist; a missing hint_no_cameras still fails the
      // whole bind, so no field is ever left null.
      id = R.id.hint_no_cameras;
      TextView hintNoCameras = ViewBindings.findChildViewById(rootView, id);
      if (hintNoCameras == null) {
        break missingId;
      }

      return new BcNoCameraViewBinding((ConstraintLayout) rootView, addCameraButton, emptyCamera,
          getStarted, hintNoCameras);
    }
    // Example: a layout without get_started breaks here with id equal to R.id.get_started, and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
