/*
 * Wraps the snapshot_viewer layout so callers reach its views through typed fields instead of
 * repeated id lookups. The inflate methods build the view tree from the layout, add it to a parent
 * when asked, and pass the root to bind. bind resolves every field or throws, and the constructor
 * only stores what bind found. The root is a FrameLayout that also serves as the container field,
 * so two fields point at one object.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.bee.cam.ui.snapshot.OverlayMaskView;
import com.zalvono.dscam.R;
import com.zalvono.dscam.snapshot.SnapshotViewerFullViewList;
import com.zalvono.dscam.snapshot.SnapshotViewerThumbnailViewList;

public final class SnapshotViewerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object as
   * snapshotViewerContainer, so a change made through either field affects both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ActionMenuView snapshotActionBottomMenu;

  @NonNull
  public final FrameLayout snapshotViewerContainer;

  @NonNull
  public final SnapshotViewerFullViewList snapshotViewerFullViewList;

  @NonNull
  public final ConstraintLayout snapshotViewerOverlay;

  @NonNull
  public final OverlayMaskView snapshotViewerOverlayMaskView;

  @NonNull
  public final TextView snapshotViewerSubTitle;

  @NonNull
  public final SnapshotViewerThumbnailViewList snapshotViewerThumbnailViewList;

  @NonNull
  public final TextView snapshotViewerTitle;

  @NonNull
  public final ImageButton snapshotViewerUpButton;

  /**
   * Private, so instances only come from bind, which supplies non-null views from one tree for
   * every argument.
   */
  private SnapshotViewerBinding(@NonNull FrameLayout rootView,
      @NonNull ActionMenuView snapshotActionBottomMenu,
      @NonNull FrameLayout snapshotViewerContainer,
      @NonNull SnapshotViewerFullViewList snapshotViewerFullViewList,
      @NonNull ConstraintLayout snapshotViewerOverlay,
      @NonNull OverlayMaskView snapshotViewerOverlayMaskView,
      @NonNull TextView snapshotViewerSubTitle,
      @NonNull SnapshotViewerThumbnailViewList snapshotViewerThumbnailViewList,
      @NonNull TextView snapshotViewerTitle, @NonNull ImageButton snapshotViewerUpButton) {
    this.rootView = rootView;
    this.snapshotActionBottomMenu = snapshotActionBottomMenu;
    this.snapshotViewerContainer = snapshotViewerContainer;
    this.snapshotViewerFullViewList = snapshotViewerFullViewList;
    this.snapshotViewerOverlay = snapshotViewerOverlay;
    this.snapshotViewerOverlayMaskView = snapshotViewerOverlayMaskView;
    this.snapshotViewerSubTitle = snapshotViewerSubTitle;
    this.snapshotViewerThumbnailViewList = snapshotViewerThumbnailViewList;
    this.snapshotViewerTitle = snapshotViewerTitle;
    this.snapshotViewerUpButton = snapshotViewerUpButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form leaves the new tree detached and without a parent's layout parameters;
    // the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnapshotViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout parameters for
    // the root. It also makes inflate return the layout's own root rather than the parent, which
    // is the view bind expects.
    View root = inflater.inflate(R.layout.snapshot_viewer, parent, false);
    // The root is added by hand instead, so passing true for attachToParent requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnapshotViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first. When a lookup returns null, the break leaves the block with id
    // still naming the view that was not found, and the code after the block reports it. Only the
    // first absent view in this order is reported: if both the title and the up button are absent,
    // the message names snapshot_viewer_title because it is checked first.
    missingId: {
      id = R.id.snapshot_action_bottom_menu;
      ActionMenuView snapshotActionBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (snapshotActionBottomMenu == null) {
        break missingId;
      }

      // The container is the root itself, so this step needs no lookup and cannot fail. The cast
      // throws ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout snapshotViewerContainer = (FrameLayout) rootView;

      id = R.id.snapshot_viewer_full_view_list;
      SnapshotViewerFullViewList snapshotViewerFullViewList = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerFullViewList == null) {
        break missingId;
      }

      id = R.id.snapshot_viewer_overlay;
      ConstraintLayout snapshotViewerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerOverlay == null) {
        break missingId;
      }

      id = R.id.snapshot_viewer_overlay_mask_view;
      OverlayMaskView snapshotViewerOverlayMaskView = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerOverlayMaskView == null) {
        break missingId;
      }

      id = R.id.snapshot_viewer_sub_title;
      TextView snapshotViewerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerSubTitle == null) {
        break missingId;
      }

      id = R.id.snapshot_viewer_thumbnail_view_list;
      SnapshotViewerThumbnailViewList snapshotViewerThumbnailViewList = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerThumbnailViewList == null) {
        break missingId;
      }

      id = R.id.snapshot_viewer_title;
      TextView snapshotViewerTitle = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerTitle == null) {
        break missingId;
      }

      id = R.id.snapshot_viewer_up_button;
      ImageButton snapshotViewerUpButton = ViewBindings.findChildViewById(rootView, id);
      if (snapshotViewerUpButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so every field of the new binding is
      // non-null.
      return new SnapshotViewerBinding((FrameLayout) rootView, snapshotActionBottomMenu,
          snapshotViewerContainer, snapshotViewerFullViewList, snapshotViewerOverlay,
          snapshotViewerOverlayMaskView, snapshotViewerSubTitle, snapshotViewerThumbnailViewList,
          snapshotViewerTitle, snapshotViewerUpButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable resource
    // name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
