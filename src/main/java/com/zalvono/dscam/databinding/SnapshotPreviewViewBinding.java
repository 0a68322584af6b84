/*
 * Binds the snapshot_preview_view layout, whose root is a SnapshotPreviewView holding an ImageView
 * with id snapshot_image. bind finds the image first and only then casts the root, so a missing
 * image raises a NullPointerException naming the id, while a root of the wrong type raises
 * ClassCastException.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.SnapshotPreviewView;

public final class SnapshotPreviewViewBinding implements ViewBinding {
  @NonNull
  private final SnapshotPreviewView rootView;

  @NonNull
  public final ImageView snapshotImage;

  /**
   * Holds the same object that getRoot returns.
   */
  @NonNull
  public final SnapshotPreviewView snapshotPreviewView;

  private SnapshotPreviewViewBinding(@NonNull SnapshotPreviewView rootView,
      @NonNull ImageView snapshotImage, @NonNull SnapshotPreviewView snapshotPreviewView) {
    this.rootView = rootView;
    this.snapshotImage = snapshotImage;
    this.snapshotPreviewView = snapshotPreviewView;
  }

  @Override
  @NonNull
  public SnapshotPreviewView getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotPreviewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnapshotPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the SnapshotPreviewView itself; with attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.snapshot_preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnapshotPreviewViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.snapshot_image;
      // The search covers the root's descendants but not the root, so an image set as the root
      // would not be found.
      ImageView snapshotImage = ViewBindings.findChildViewById(rootView, id);
      if (snapshotImage == null) {
        break missingId;
      }

      SnapshotPreviewView snapshotPreviewView = (SnapshotPreviewView) rootView;

      return new SnapshotPreviewViewBinding((SnapshotPreviewView) rootView, snapshotImage,
          snapshotPreviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
