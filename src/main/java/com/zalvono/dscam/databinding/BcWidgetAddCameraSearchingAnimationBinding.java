/*
 * Binds the R.layout.bc_widget_add_camera_searching_animation layout to a Lottie animation view,
 * an inner ConstraintLayout and three text views, all under a ConstraintLayout root. Construction
 * runs from inflate to bind to the private constructor, and bind never builds a partial binding:
 * the first missing id ends the lookups and is reported in the thrown exception.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvono.dscam.R;

public final class BcWidgetAddCameraSearchingAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding only holds this reference to the Lottie animation view; nothing here starts, stops
   * or configures the animation.
   */
  @NonNull
  public final LottieAnimationView animateView;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final TextView loadingFooterText;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView loadingTitle;

  private BcWidgetAddCameraSearchingAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animateView, @NonNull ConstraintLayout loadingContainer,
      @NonNull TextView loadingFooterText, @NonNull TextView loadingText,
      @NonNull TextView loadingTitle) {
    this.rootView = rootView;
    this.animateView = animateView;
    this.loadingContainer = loadingContainer;
    this.loadingFooterText = loadingFooterText;
    this.loadingText = loadingText;
    this.loadingTitle = loadingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetAddCameraSearchingAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root is unattached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetAddCameraSearchingAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false here; the boolean argument only decides whether addView is
    // called afterwards.
    View root = inflater.inflate(R.layout.bc_widget_add_camera_searching_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetAddCameraSearchingAnimationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block report which view
      // was absent. For example, if only loading_text is missing, the first three lookups succeed,
      // id is R.id.loading_text at the break, and the message names that id.
      id = R.id.animate_view;
      LottieAnimationView animateView = ViewBindings.findChildViewById(rootView, id);
      if (animateView == null) {
        break missingId;
      }

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_footer_text;
      TextView loadingFooterText = ViewBindings.findChildViewById(rootView, id);
      if (loadingFooterText == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loading_title;
      TextView loadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadingTitle == null) {
        break missingId;
      }

      return new BcWidgetAddCameraSearchingAnimationBinding((ConstraintLayout) rootView,
          animateView, loadingContainer, loadingFooterText, loadingText, loadingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
