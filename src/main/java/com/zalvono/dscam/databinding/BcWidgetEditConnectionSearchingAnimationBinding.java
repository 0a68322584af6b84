/*
 * Gives typed access to the bc_widget_edit_connection_searching_animation layout: a
 * ConstraintLayout root holding a Lottie animation view and a loading title TextView. Both inflate
 * overloads end in bind, which resolves the two children in order and builds the holder only when
 * both exist.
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

public final class BcWidgetEditConnectionSearchingAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animateView;

  @NonNull
  public final TextView loadingTitle;

  private BcWidgetEditConnectionSearchingAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animateView, @NonNull TextView loadingTitle) {
    this.rootView = rootView;
    this.animateView = animateView;
    this.loadingTitle = loadingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetEditConnectionSearchingAnimationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetEditConnectionSearchingAnimationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the new root, not parent, comes back for bind. parent still provides the
    // layout params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_edit_connection_searching_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetEditConnectionSearchingAnimationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The animation is looked up first, so when both children are missing the error names
      // animate_view.
      id = R.id.animate_view;
      LottieAnimationView animateView = ViewBindings.findChildViewById(rootView, id);
      if (animateView == null) {
        break missingId;
      }

      id = R.id.loading_title;
      TextView loadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadingTitle == null) {
        // The break skips construction and leaves id as R.id.loading_title for the error message.
        break missingId;
      }

      // Requires the layout's root to be a ConstraintLayout, otherwise the cast throws
      // ClassCastException.
      return new BcWidgetEditConnectionSearchingAnimationBinding((ConstraintLayout) rootView,
          animateView, loadingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
