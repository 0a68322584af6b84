/*
 * Gives typed access to the five required children of the bc_fragment_failed_to_add_camera layout:
 * two buttons, an image and two text views. Both inflate overloads end in bind, and bind can also
 * be called on a view inflated elsewhere. bind looks up each child by id in a fixed order and
 * builds the object only when every lookup succeeds. Otherwise it throws a NullPointerException
 * naming the first missing id. The root must be a ConstraintLayout because bind casts it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcFragmentFailedToAddCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bBackToSelectCamera;

  @NonNull
  public final AppCompatButton bOpenTutorial;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind, which has already null-checked each argument.
   */
  private BcFragmentFailedToAddCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bBackToSelectCamera, @NonNull AppCompatButton bOpenTutorial,
      @NonNull ImageView ivImage, @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bBackToSelectCamera = bBackToSelectCamera;
    this.bOpenTutorial = bOpenTutorial;
    this.ivImage = ivImage;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentFailedToAddCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentFailedToAddCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself rather than
    // the parent. Attaching is done by hand below, which keeps bind searching the right view.
    View root = inflater.inflate(R.layout.bc_fragment_failed_to_add_camera, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentFailedToAddCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order, so if both b_back_to_select_camera and tv_title were missing,
      // the message would name only b_back_to_select_camera.
      id = R.id.b_back_to_select_camera;
      AppCompatButton bBackToSelectCamera = ViewBindings.findChildViewById(rootView, id);
      if (bBackToSelectCamera == null) {
        break missingId;
      }

      id = R.id.b_open_tutorial;
      AppCompatButton bOpenTutorial = ViewBindings.findChildViewById(rootView, id);
      if (bOpenTutorial == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException, after all five
      // children were found.
      return new BcFragmentFailedToAddCameraBinding((ConstraintLayout) rootView,
          bBackToSelectCamera, bOpenTutorial, ivImage, tvDescription, tvTitle);
    }
    // id still holds the constant that failed, and getResourceName turns it into the
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
