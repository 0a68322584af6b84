/*
 * Gives typed access to the swipe_list_header layout, a FrameLayout root holding an inner
 * container and a title text view. The inflate methods create the tree and pass its root to bind.
 * bind resolves both child views in order and either returns a binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class SwipeListHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by lookup inside the root, so it is a separate view from rootView even though both are
   * FrameLayouts.
   */
  @NonNull
  public final FrameLayout swipeableContainer;

  @NonNull
  public final TextView swipeableTitle;

  private SwipeListHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout swipeableContainer, @NonNull TextView swipeableTitle) {
    this.rootView = rootView;
    this.swipeableContainer = swipeableContainer;
    this.swipeableTitle = swipeableTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps bind working on the layout's root; a true attachToParent needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.swipe_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The container is checked before the title. If both are absent, the message names
    // swipeable_container, since the block is left at the first null.
    missingId: {
      id = R.id.swipeable_container;
      FrameLayout swipeableContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeableContainer == null) {
        break missingId;
      }

      id = R.id.swipeable_title;
      TextView swipeableTitle = ViewBindings.findChildViewById(rootView, id);
      if (swipeableTitle == null) {
        break missingId;
      }

      return new SwipeListHeaderBinding((FrameLayout) rootView, swipeableContainer, swipeableTitle);
    }
    // Turns the id left from the failed lookup into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
