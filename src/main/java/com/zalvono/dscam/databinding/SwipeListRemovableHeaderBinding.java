/*
 * Gives typed access to the swipe_list_removable_header layout: a FrameLayout root with a delete
 * area (a wrapper, an icon and a label) plus a container and a title. The inflate methods build
 * the tree and hand its root to bind. bind resolves all five views in order and returns a binding,
 * or throws a NullPointerException naming the first id it could not find. The container and title
 * use the same ids and field names as SwipeListHeaderBinding.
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

import com.zalvono.dscam.R;

public final class SwipeListRemovableHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up inside the root; it is a different FrameLayout from rootView and from
   * swipeableContainer.
   */
  @NonNull
  public final FrameLayout deleteButtonWrapper;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final FrameLayout swipeableContainer;

  @NonNull
  public final TextView swipeableTitle;

  /**
   * Private, so only bind creates instances, and it passes views it has already checked for null.
   */
  private SwipeListRemovableHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout deleteButtonWrapper, @NonNull ImageView deleteIcon,
      @NonNull TextView deleteText, @NonNull FrameLayout swipeableContainer,
      @NonNull TextView swipeableTitle) {
    this.rootView = rootView;
    this.deleteButtonWrapper = deleteButtonWrapper;
    this.deleteIcon = deleteIcon;
    this.deleteText = deleteText;
    this.swipeableContainer = swipeableContainer;
    this.swipeableTitle = swipeableTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListRemovableHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListRemovableHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.swipe_list_removable_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListRemovableHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order: wrapper, icon, text, container, title. id is updated
    // before each one, so a break leaves the id of the view that failed. For example, if only
    // delete_text is absent, the wrapper and icon are found first, then the third lookup returns
    // null and the message names delete_text.
    missingId: {
      id = R.id.delete_button_wrapper;
      FrameLayout deleteButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (deleteButtonWrapper == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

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

      // The root cast throws ClassCastException unless the layout's root is a FrameLayout.
      return new SwipeListRemovableHeaderBinding((FrameLayout) rootView, deleteButtonWrapper,
          deleteIcon, deleteText, swipeableContainer, swipeableTitle);
    }
    // Reached only through a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
