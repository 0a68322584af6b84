/*
 * Gives typed access to the camera edit layout under a LinearLayout root. The root holds a camera
 * player, several FrameLayout containers and dividers, three text views and an included toolbar.
 * Either inflate overload leads to bind. bind checks all ten ids in a fixed order and builds the
 * binding only when every one is present. The first absent id is turned into its resource name and
 * thrown in a NullPointerException, so a layout edit that drops or renames a view fails here
 * rather than later on a null field.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityCameraEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The SynoPlayer is typed by its own class, so the layout must declare that exact view type
   * under this id.
   */
  @NonNull
  public final SynoPlayer cameraPlayer;

  @NonNull
  public final FrameLayout container;

  /**
   * Dividers are kept as plain Views, since only their id and visibility-level handling are needed
   * from the type.
   */
  @NonNull
  public final View containerDivider;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final FrameLayout extraWidgetContainer;

  @NonNull
  public final TextView information;

  @NonNull
  public final TextView preview;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final View topContainerDivider;

  private ActivityCameraEditBinding(@NonNull LinearLayout rootView,
      @NonNull SynoPlayer cameraPlayer, @NonNull FrameLayout container,
      @NonNull View containerDivider, @NonNull TextView editButton,
      @NonNull FrameLayout extraWidgetContainer, @NonNull TextView information,
      @NonNull TextView preview, @NonNull SimpleToolbarBinding toolbar,
      @NonNull FrameLayout topContainer, @NonNull View topContainerDivider) {
    this.rootView = rootView;
    this.cameraPlayer = cameraPlayer;
    this.container = container;
    this.containerDivider = containerDivider;
    this.editButton = editButton;
    this.extraWidgetContainer = extraWidgetContainer;
    this.information = information;
    this.preview = preview;
    this.toolbar = toolbar;
    this.topContainer = topContainer;
    this.topContainerDivider = topContainerDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; with attachToParent true the given parent gets the view through
    // addView below, and a null parent in that case fails there.
    View root = inflater.inflate(R.layout.activity_camera_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraEditBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one exit: each step stores its id first,
    // then breaks on null, leaving that id for the error below.
    missingId: {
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

      id = R.id.container_divider;
      View containerDivider = ViewBindings.findChildViewById(rootView, id);
      if (containerDivider == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.extra_widget_container;
      FrameLayout extraWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (extraWidgetContainer == null) {
        break missingId;
      }

      id = R.id.information;
      TextView information = ViewBindings.findChildViewById(rootView, id);
      if (information == null) {
        break missingId;
      }

      id = R.id.preview;
      TextView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar layout is wrapped in its own binding as soon as its view is found,
      // before the later lookups run.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      id = R.id.top_container;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.top_container_divider;
      View topContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (topContainerDivider == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly; the root is cast to LinearLayout, so
      // another root type throws ClassCastException.
      return new ActivityCameraEditBinding((LinearLayout) rootView, cameraPlayer, container,
          containerDivider, editButton, extraWidgetContainer, information, preview, binding_toolbar,
          topContainer, topContainerDivider);
    }
    // The check order decides which view is named when several are missing: the one whose lookup
    // comes first, here camera_player before the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
