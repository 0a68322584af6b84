/*
 * Binds a dialog layout with a FrameLayout root and descendant views: positive and negative
 * AppCompatButtons, a ConstraintLayout button container, another ConstraintLayout, an image and
 * title and description text views. bind looks up seven descendant ids in order and throws a
 * NullPointerException that names the first missing one. flPaddingWrapper is not looked up; it is
 * the root cast to FrameLayout, so it and getRoot return the same object. The inflate overloads
 * inflate bc_dialog_fti and delegate to bind.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcDialogFtiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The two button fields are typed AppCompatButton, so the views under these ids must be
   * AppCompatButton or a subclass of it.
   */
  @NonNull
  public final AppCompatButton bNegativeButton;

  @NonNull
  public final AppCompatButton bPositiveButton;

  @NonNull
  public final ConstraintLayout clButtonsContainer;

  /**
   * The same object as rootView, taken from the root by a cast rather than by an id lookup.
   */
  @NonNull
  public final FrameLayout flPaddingWrapper;

  @NonNull
  public final ImageView ivImage;

  /**
   * Found by id under the root, so it is a descendant and never the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private BcDialogFtiBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton bNegativeButton, @NonNull AppCompatButton bPositiveButton,
      @NonNull ConstraintLayout clButtonsContainer, @NonNull FrameLayout flPaddingWrapper,
      @NonNull ImageView ivImage, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bNegativeButton = bNegativeButton;
    this.bPositiveButton = bPositiveButton;
    this.clButtonsContainer = clButtonsContainer;
    this.flPaddingWrapper = flPaddingWrapper;
    this.ivImage = ivImage;
    this.rootLayout = rootLayout;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcDialogFtiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcDialogFtiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens via addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_dialog_fti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcDialogFtiBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id holding the id just tried. Example: if the two
    // buttons and cl_buttons_container are found but iv_image is not, the exception names
    // R.id.iv_image.
    missingId: {
      id = R.id.b_negative_button;
      AppCompatButton bNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (bNegativeButton == null) {
        break missingId;
      }

      id = R.id.b_positive_button;
      AppCompatButton bPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (bPositiveButton == null) {
        break missingId;
      }

      id = R.id.cl_buttons_container;
      ConstraintLayout clButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (clButtonsContainer == null) {
        break missingId;
      }

      // This cast sits between lookups and does not change id. A root that is not a FrameLayout
      // throws ClassCastException here, before iv_image is checked, rather than a missing-view
      // error.
      FrameLayout flPaddingWrapper = (FrameLayout) rootView;

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.root_layout;
      // findChildViewById searches only below rootView, so this returns a child ConstraintLayout,
      // not the FrameLayout root.
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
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

      // Reached only when all seven lookups succeeded; the root is cast to FrameLayout a second
      // time here for the rootView field.
      return new BcDialogFtiBinding((FrameLayout) rootView, bNegativeButton, bPositiveButton,
          clButtonsContainer, flPaddingWrapper, ivImage, rootLayout, tvDescription, tvTitle);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
