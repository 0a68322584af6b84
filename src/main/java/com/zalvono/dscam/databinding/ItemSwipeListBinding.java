/*
 * Holds typed references to the views of the item_swipe_list layout: a FrameLayout root, a
 * LinearLayout of option buttons on each side, and a swipeable FrameLayout. Either inflate
 * overload creates the layout and hands its root to bind. bind looks up each child by ID and
 * builds the binding only when all three are found; otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemSwipeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout leftOptionButtonContainer;

  @NonNull
  public final LinearLayout rightOptionButtonContainer;

  @NonNull
  public final FrameLayout swipeableContainer;

  private ItemSwipeListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout leftOptionButtonContainer,
      @NonNull LinearLayout rightOptionButtonContainer,
      @NonNull FrameLayout swipeableContainer) {
    this.rootView = rootView;
    this.leftOptionButtonContainer = leftOptionButtonContainer;
    this.rightOptionButtonContainer = rightOptionButtonContainer;
    this.swipeableContainer = swipeableContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated root rather than the
    // parent, and parent only supplies layout params. When attachToParent is true the root is
    // added by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_swipe_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwipeListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the view that
    // failed. For example, if the left container is found but the right one is not, the message
    // names right_option_button_container.
    missingId: {
      id = R.id.left_option_button_container;
      LinearLayout leftOptionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftOptionButtonContainer == null) {
        break missingId;
      }

      id = R.id.right_option_button_container;
      LinearLayout rightOptionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightOptionButtonContainer == null) {
        break missingId;
      }

      id = R.id.swipeable_container;
      FrameLayout swipeableContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeableContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new ItemSwipeListBinding((FrameLayout) rootView, leftOptionButtonContainer,
          rightOptionButtonContainer, swipeableContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
