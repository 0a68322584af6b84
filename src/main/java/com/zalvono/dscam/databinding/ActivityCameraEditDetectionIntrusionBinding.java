/*
 * Binds the intrusion-detection edit layout, whose RelativeLayout root holds a camera player, top
 * and bottom Spaces, an edit area and two included layouts. The included layouts are the
 * edit-button wrapper and the toolbar. Inflation always ends in bind. bind finds the nine children
 * in a fixed order and wraps each included layout in its own binding. If any id is absent, the
 * first one missing is named in a NullPointerException and no binding is returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityCameraEditDetectionIntrusionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final SynoPlayer cameraPlayer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View editBackground;

  @NonNull
  public final FrameLayout editButtonContainer;

  /**
   * The wrapper is an included layout, so it is exposed as a nested binding, not a raw view.
   */
  @NonNull
  public final WidgetNodeEditLayoutBinding editButtonWrapper;

  @NonNull
  public final TextView editTip;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  @NonNull
  public final Space topSpace;

  private ActivityCameraEditDetectionIntrusionBinding(@NonNull RelativeLayout rootView,
      @NonNull Space bottomSpace, @NonNull SynoPlayer cameraPlayer,
      @NonNull FrameLayout container, @NonNull View editBackground,
      @NonNull FrameLayout editButtonContainer,
      @NonNull WidgetNodeEditLayoutBinding editButtonWrapper, @NonNull TextView editTip,
      @NonNull SimpleToolbarBinding toolbar, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.cameraPlayer = cameraPlayer;
    this.container = container;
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
  public static ActivityCameraEditDetectionIntrusionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraEditDetectionIntrusionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; the parent only supplies layout params unless
    // attachToParent asks for the addView below.
    View root = inflater.inflate(R.layout.activity_camera_edit_detection_intrusion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraEditDetectionIntrusionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before searching, so a break carries the failing id out to the
    // error below.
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

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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
      // The nested binding is created right after the wrapper is found, so the remaining lookups
      // run after it.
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
      // The toolbar binding is likewise built before top_space is checked; if top_space is
      // missing, the bindings made so far are dropped and the exception is thrown.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so the layout's root must be that type or this throws
      // ClassCastException.
      return new ActivityCameraEditDetectionIntrusionBinding((RelativeLayout) rootView, bottomSpace,
          cameraPlayer, container, editBackground, editButtonContainer, binding_editButtonWrapper,
          editTip, binding_toolbar, topSpace);
    }
    // The id is turned into its full resource name so the message shows which view is missing, not
    // just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
