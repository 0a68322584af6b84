/*
 * Binds the row layout item_select_drag_drop_list, a ConstraintLayout with a drag handle, a
 * snapshot wrapper, and several TextView and ImageView children. The container field and getRoot()
 * both return the root view itself, while the remaining seven fields are looked up by id under it.
 * inflate produces the view and bind fills the fields, throwing with the first missing id's name
 * when a lookup fails.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemSelectDragDropListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, assigned by cast in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout dragHandle;

  @NonNull
  public final TextView itemBottomComment;

  @NonNull
  public final ImageView itemLeftUpperDecoration;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ImageView itemSelected;

  @NonNull
  public final ImageView itemSnapshot;

  @NonNull
  public final TextView itemUpperComment;

  @NonNull
  public final FrameLayout snapshotWrapper;

  private ItemSelectDragDropListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout dragHandle,
      @NonNull TextView itemBottomComment, @NonNull ImageView itemLeftUpperDecoration,
      @NonNull TextView itemName, @NonNull ImageView itemSelected, @NonNull ImageView itemSnapshot,
      @NonNull TextView itemUpperComment, @NonNull FrameLayout snapshotWrapper) {
    this.rootView = rootView;
    this.container = container;
    this.dragHandle = dragHandle;
    this.itemBottomComment = itemBottomComment;
    this.itemLeftUpperDecoration = itemLeftUpperDecoration;
    this.itemName = itemName;
    this.itemSelected = itemSelected;
    this.itemSnapshot = itemSnapshot;
    this.itemUpperComment = itemUpperComment;
    this.snapshotWrapper = snapshotWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectDragDropListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectDragDropListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with parent for layout params but not attached, then bound. With
    // attachToParent true and a null parent, the addView call throws.
    View root = inflater.inflate(R.layout.item_select_drag_drop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectDragDropListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child is present, and no id is reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // From here, each lookup that returns null leaves the block with id naming that view. For
      // example, with item_name absent but every earlier view present, the exception names
      // item_name even if later views are also missing.
      id = R.id.drag_handle;
      FrameLayout dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.item_bottom_comment;
      TextView itemBottomComment = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomComment == null) {
        break missingId;
      }

      id = R.id.item_left_upper_decoration;
      ImageView itemLeftUpperDecoration = ViewBindings.findChildViewById(rootView, id);
      if (itemLeftUpperDecoration == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_selected;
      ImageView itemSelected = ViewBindings.findChildViewById(rootView, id);
      if (itemSelected == null) {
        break missingId;
      }

      id = R.id.item_snapshot;
      ImageView itemSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (itemSnapshot == null) {
        break missingId;
      }

      id = R.id.item_upper_comment;
      TextView itemUpperComment = ViewBindings.findChildViewById(rootView, id);
      if (itemUpperComment == null) {
        break missingId;
      }

      id = R.id.snapshot_wrapper;
      FrameLayout snapshotWrapper = ViewBindings.findChildViewById(rootView, id);
      if (snapshotWrapper == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field. This cast cannot fail here, because the
      // same cast already succeeded above.
      return new ItemSelectDragDropListBinding((ConstraintLayout) rootView, container, dragHandle,
          itemBottomComment, itemLeftUpperDecoration, itemName, itemSelected, itemSnapshot,
          itemUpperComment, snapshotWrapper);
    }
    // Runs only after a break, when id holds the last id assigned, which is the one whose lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
