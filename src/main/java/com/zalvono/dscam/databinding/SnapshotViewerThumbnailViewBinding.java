/*
 * Gives typed access to the shaped image view in the snapshot_viewer_thumbnail_view layout, whose
 * root is a FrameLayout. The inflate methods create the tree, optionally attach it, and hand the
 * root to bind. bind looks up the image view and either returns a binding holding it or throws a
 * NullPointerException that names the id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zalvono.dscam.R;

public final class SnapshotViewerThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView viewerThumbnailView;

  private SnapshotViewerThumbnailViewBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView viewerThumbnailView) {
    this.rootView = rootView;
    this.viewerThumbnailView = viewerThumbnailView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotViewerThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnapshotViewerThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's root; a non-null parent still contributes
    // layout parameters.
    View root = inflater.inflate(R.layout.snapshot_viewer_thumbnail_view, parent, false);
    // The root is added manually, so attachToParent true is only valid with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnapshotViewerThumbnailViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one view is required, so a failure here always names viewer_thumbnail_view.
    missingId: {
      id = R.id.viewer_thumbnail_view;
      ShapeableImageView viewerThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (viewerThumbnailView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new SnapshotViewerThumbnailViewBinding((FrameLayout) rootView, viewerThumbnailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
