/*
 * Gives typed access to the one gesture-enabled image view in the snapshot_viewer_full_view
 * layout, whose root is a FrameLayout. inflate builds the tree and hands its root to bind. bind
 * finds the image view or throws a NullPointerException naming the absent id.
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

import com.alexvasilkov.gestures.views.GestureImageView;
import com.zalvono.dscam.R;

public final class SnapshotViewerFullViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GestureImageView viewerFullView;

  private SnapshotViewerFullViewBinding(@NonNull FrameLayout rootView,
      @NonNull GestureImageView viewerFullView) {
    this.rootView = rootView;
    this.viewerFullView = viewerFullView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotViewerFullViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnapshotViewerFullViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout parameters here; attaching happens below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.snapshot_viewer_full_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnapshotViewerFullViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, id always holds viewer_full_view when the block is left early. The
    // constructor call also casts the root, which throws ClassCastException unless the layout's
    // root is a FrameLayout.
    missingId: {
      id = R.id.viewer_full_view;
      GestureImageView viewerFullView = ViewBindings.findChildViewById(rootView, id);
      if (viewerFullView == null) {
        break missingId;
      }

      return new SnapshotViewerFullViewBinding((FrameLayout) rootView, viewerFullView);
    }
    // Converts the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
