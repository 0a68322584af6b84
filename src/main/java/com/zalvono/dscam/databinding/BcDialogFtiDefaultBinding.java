/*
 * Holds typed references to the views of the bc_dialog_fti_default layout: a title, a description,
 * an image, a spacer and positive and negative buttons inside a ConstraintLayout root. Both
 * inflate overloads end in bind. bind looks up each child by id once and hands the results to the
 * private constructor, so callers read the views through public final fields instead of calling
 * findViewById again. A layout that lacks any of the six children fails when bind runs, not later
 * when a field is used.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcDialogFtiDefaultBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the one root view into both this field and rootLayout, so they
   * are the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bNegativeButton;

  @NonNull
  public final AppCompatButton bPositiveButton;

  @NonNull
  public final ImageView ivImage;

  /**
   * Not looked up by id: bind fills it by casting the root itself, so it is the root rather than a
   * child.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Space sPositionButtonBottomSpace;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private BcDialogFtiDefaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bNegativeButton, @NonNull AppCompatButton bPositiveButton,
      @NonNull ImageView ivImage, @NonNull ConstraintLayout rootLayout,
      @NonNull Space sPositionButtonBottomSpace, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bNegativeButton = bNegativeButton;
    this.bPositiveButton = bPositiveButton;
    this.ivImage = ivImage;
    this.rootLayout = rootLayout;
    this.sPositionButtonBottomSpace = sPositionButtonBottomSpace;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); with no parent, the root's own layout_ attributes get
   * no container to produce layout params.
   */
  @NonNull
  public static BcDialogFtiDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcDialogFtiDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here; a given parent only supplies layout params for
    // it, and attaching happens by hand just below.
    View root = inflater.inflate(R.layout.bc_dialog_fti_default, parent, false);
    // parent is dereferenced on this path, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcDialogFtiDefaultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view in lookup order; if b_negative_button is found but b_positive_button is not, the
    // message names b_positive_button and the remaining four ids are never searched.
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

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // before the remaining lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.s_position_button_bottom_space;
      Space sPositionButtonBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (sPositionButtonBottomSpace == null) {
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

      return new BcDialogFtiDefaultBinding((ConstraintLayout) rootView, bNegativeButton,
          bPositiveButton, ivImage, rootLayout, sPositionButtonBottomSpace, tvDescription,
          tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
