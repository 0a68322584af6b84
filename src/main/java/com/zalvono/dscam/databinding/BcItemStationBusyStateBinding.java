/*
 * Binds a FrameLayout item holding an ImageView divider, a LottieAnimationView and a TextView
 * title. Bind finds each child by id in that order and builds the holder only when all three
 * exist, and inflate reaches bind after building the view tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvono.dscam.R;

public final class BcItemStationBusyStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bcMoreItemDivider;

  /**
   * Typed as LottieAnimationView, so its animation methods are reachable without a cast.
   */
  @NonNull
  public final LottieAnimationView ivStatusAnimation;

  @NonNull
  public final TextView title;

  private BcItemStationBusyStateBinding(@NonNull FrameLayout rootView,
                                        @NonNull ImageView bcMoreItemDivider,
                                        @NonNull LottieAnimationView ivStatusAnimation,
                                        @NonNull TextView title) {
    this.rootView = rootView;
    this.bcMoreItemDivider = bcMoreItemDivider;
    this.ivStatusAnimation = ivStatusAnimation;
    this.title = title;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcItemStationBusyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemStationBusyStateBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
    // With a non-null parent the inflater can build layout params for the root, yet false defers
    // adding it; if attachToParent is true with a null parent, addView below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.bc_item_station_busy_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemStationBusyStateBinding bind(@NonNull View rootView) {
    int id;
    // If bc_more_item_divider and iv_status_animation are found but title is not, id holds
    // R.id.title at the break and the exception names the title view.
    missingId: {
      id = R.id.bc_more_item_divider;
      ImageView bcMoreItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (bcMoreItemDivider == null) {
        break missingId;
      }

      id = R.id.iv_status_animation;
      LottieAnimationView ivStatusAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusAnimation == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast assumes the layout's root type; another root type throws
      // ClassCastException.
      return new BcItemStationBusyStateBinding((FrameLayout) rootView, bcMoreItemDivider,
          ivStatusAnimation, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
