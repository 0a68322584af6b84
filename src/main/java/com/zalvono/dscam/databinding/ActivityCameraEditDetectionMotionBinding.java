/*
 * Binds the motion-detection edit layout: a ConstraintLayout root with a camera player, an
 * included edit-button wrapper and an included toolbar. Both inflate overloads lead to bind. bind
 * resolves the three children in order and wraps each included layout in its own binding. It
 * builds the object only when all three are present; otherwise the first missing id is reported by
 * name in a NullPointerException.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityCameraEditDetectionMotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SynoPlayer cameraPlayer;

  @NonNull
  public final WidgetNodeEditLayoutBinding editButtonWrapper;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  private ActivityCameraEditDetectionMotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull SynoPlayer cameraPlayer, @NonNull WidgetNodeEditLayoutBinding editButtonWrapper,
      @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cameraPlayer = cameraPlayer;
    this.editButtonWrapper = editButtonWrapper;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraEditDetectionMotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraEditDetectionMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the given parent only supplies layout params, and attaching is
    // left to the explicit step below.
    View root = inflater.inflate(R.layout.activity_camera_edit_detection_motion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraEditDetectionMotionBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.camera_player;
      SynoPlayer cameraPlayer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayer == null) {
        break missingId;
      }

      id = R.id.edit_button_wrapper;
      View editButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (editButtonWrapper == null) {
        break missingId;
      }
      // The wrapper is an included layout and gets its own binding.
      WidgetNodeEditLayoutBinding binding_editButtonWrapper = WidgetNodeEditLayoutBinding.bind(editButtonWrapper);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar gets its own binding in the same way.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // This succeeds only when the root is a ConstraintLayout, since the cast here assumes it.
      return new ActivityCameraEditDetectionMotionBinding((ConstraintLayout) rootView, cameraPlayer,
          binding_editButtonWrapper, binding_toolbar);
    }
    // Only reached through a break, so id is always the first child whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
