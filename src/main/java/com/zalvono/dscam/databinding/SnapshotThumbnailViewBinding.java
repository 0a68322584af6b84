/*
 * Binds the snapshot_thumbnail_view layout by inflating its views straight into a caller-supplied
 * parent, which then serves as the binding's root. The thumbnail plus the locked, selected and
 * unselected icons and their mask views are looked up in that parent, each exposed as a typed
 * field. There is only one inflate overload because it always needs a parent, and the root is kept
 * as a plain View since its type is whatever the caller passed.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class SnapshotThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView snapshotLocked;

  @NonNull
  public final View snapshotLockedMask;

  @NonNull
  public final ImageView snapshotSelected;

  @NonNull
  public final View snapshotSelectedMask;

  @NonNull
  public final ImageView snapshotThumbnail;

  @NonNull
  public final ImageView snapshotUnselected;

  @NonNull
  public final View snapshotUnselectedMask;

  private SnapshotThumbnailViewBinding(@NonNull View rootView,
      @NonNull ImageView snapshotLocked, @NonNull View snapshotLockedMask,
      @NonNull ImageView snapshotSelected, @NonNull View snapshotSelectedMask,
      @NonNull ImageView snapshotThumbnail, @NonNull ImageView snapshotUnselected,
      @NonNull View snapshotUnselectedMask) {
    this.rootView = rootView;
    this.snapshotLocked = snapshotLocked;
    this.snapshotLockedMask = snapshotLockedMask;
    this.snapshotSelected = snapshotSelected;
    this.snapshotSelectedMask = snapshotSelectedMask;
    this.snapshotThumbnail = snapshotThumbnail;
    this.snapshotUnselected = snapshotUnselected;
    this.snapshotUnselectedMask = snapshotUnselectedMask;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since the inflated views are added into it and bind then
    // searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, so its result is not needed.
    inflater.inflate(R.layout.snapshot_thumbnail_view, parent);
    // Lookups run over all of parent's children, so if parent already held views with these ids,
    // the first match in child order is bound rather than a newly added one.
    return bind(parent);
  }

  @NonNull
  public static SnapshotThumbnailViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.snapshot_locked;
      ImageView snapshotLocked = ViewBindings.findChildViewById(rootView, id);
      if (snapshotLocked == null) {
        break missingId;
      }

      id = R.id.snapshot_locked_mask;
      View snapshotLockedMask = ViewBindings.findChildViewById(rootView, id);
      if (snapshotLockedMask == null) {
        break missingId;
      }

      id = R.id.snapshot_selected;
      ImageView snapshotSelected = ViewBindings.findChildViewById(rootView, id);
      if (snapshotSelected == null) {
        break missingId;
      }

      id = R.id.snapshot_selected_mask;
      View snapshotSelectedMask = ViewBindings.findChildViewById(rootView, id);
      if (snapshotSelectedMask == null) {
        break missingId;
      }

      id = R.id.snapshot_thumbnail;
      ImageView snapshotThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (snapshotThumbnail == null) {
        break missingId;
      }

      id = R.id.snapshot_unselected;
      ImageView snapshotUnselected = ViewBindings.findChildViewById(rootView, id);
      if (snapshotUnselected == null) {
        break missingId;
      }

      id = R.id.snapshot_unselected_mask;
      View snapshotUnselectedMask = ViewBindings.findChildViewById(rootView, id);
      if (snapshotUnselectedMask == null) {
        break missingId;
      }

      // The root is stored as given, without a cast, so any View passed to bind is accepted as
      // long as all seven ids are found beneath it.
      return new SnapshotThumbnailViewBinding(rootView, snapshotLocked, snapshotLockedMask,
          snapshotSelected, snapshotSelectedMask, snapshotThumbnail, snapshotUnselected,
          snapshotUnselectedMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
