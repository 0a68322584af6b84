/*
 * Binds the snapshot_grid_layout_header layout, whose root is itself a TextView, so there are no
 * child lookups. bind checks for null and casts the root, and getRoot and gridLayoutHeader give
 * the same object.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class SnapshotGridLayoutHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView gridLayoutHeader;

  private SnapshotGridLayoutHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView gridLayoutHeader) {
    this.rootView = rootView;
    this.gridLayoutHeader = gridLayoutHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotGridLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnapshotGridLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is honoured by hand after inflating, so bind receives the TextView root instead of
    // parent.
    View root = inflater.inflate(R.layout.snapshot_grid_layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnapshotGridLayoutHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException; the same reference fills both the root
    // and the header field.
    TextView gridLayoutHeader = (TextView) rootView;

    return new SnapshotGridLayoutHeaderBinding((TextView) rootView, gridLayoutHeader);
  }
}
