/*
 * Wraps one inflated R.layout.bc_widget_add_camera_empty_style tree and keeps typed references to
 * nine of its child views: a button, two nested ConstraintLayouts, two images and four text views.
 * A caller gets an instance in one of two ways: inflate builds the tree and delegates to bind, or
 * bind is called directly on a tree inflated elsewhere. bind resolves every id before it
 * constructs anything, so an instance exists only when all nine views were found. The fields are
 * final and public, and the binding holds no other state.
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

public final class BcWidgetAddCameraEmptyStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bAction;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  @NonNull
  public final ConstraintLayout flImages;

  @NonNull
  public final ImageView ivBigImage;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvSecondaryDesc;

  @NonNull
  public final TextView tvTitle;

  private BcWidgetAddCameraEmptyStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bAction, @NonNull ConstraintLayout clBottomContainer,
      @NonNull ConstraintLayout flImages, @NonNull ImageView ivBigImage,
      @NonNull ImageView ivSearch, @NonNull TextView tvDesc, @NonNull TextView tvFooter,
      @NonNull TextView tvSecondaryDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bAction = bAction;
    this.clBottomContainer = clBottomContainer;
    this.flImages = flImages;
    this.ivBigImage = ivBigImage;
    this.ivSearch = ivSearch;
    this.tvDesc = tvDesc;
    this.tvFooter = tvFooter;
    this.tvSecondaryDesc = tvSecondaryDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetAddCameraEmptyStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes with no parent to be resolved against, so
    // the caller must supply layout params when it later adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetAddCameraEmptyStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, even when attachToParent is true. The parent is still
    // passed so that the root gets layout params generated by that parent; attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.bc_widget_add_camera_empty_style, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetAddCameraEmptyStyleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in the outer variable before searching, so a break leaves id naming
    // the first view that was not found. Views are checked in the listed order, and later ones are
    // not searched.
    missingId: {
      id = R.id.b_action;
      AppCompatButton bAction = ViewBindings.findChildViewById(rootView, id);
      if (bAction == null) {
        break missingId;
      }

      id = R.id.cl_bottom_container;
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.fl_images;
      ConstraintLayout flImages = ViewBindings.findChildViewById(rootView, id);
      if (flImages == null) {
        break missingId;
      }

      id = R.id.iv_big_image;
      ImageView ivBigImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBigImage == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.tv_secondary_desc;
      TextView tvSecondaryDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type fails
      // here with ClassCastException even when all nine children were found.
      return new BcWidgetAddCameraEmptyStyleBinding((ConstraintLayout) rootView, bAction,
          clBottomContainer, flImages, ivBigImage, ivSearch, tvDesc, tvFooter, tvSecondaryDesc,
          tvTitle);
    }
    // Reached only through a break. The name has the form package:id/entry, e.g.
    // com.zalvono.dscam:id/b_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
