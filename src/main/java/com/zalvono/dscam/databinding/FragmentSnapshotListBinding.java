/*
 * Binds fragment_snapshot_list, exposing a ComposeView, a header TextView and a SnapshotListView
 * from its LinearLayout root as typed fields. inflate creates the tree and passes it to bind,
 * which resolves the three IDs in the order bc_compose_view, snapshot_header_desc, snapshot_list.
 * Any miss exits the labeled block and becomes a NullPointerException carrying that ID's resource
 * name.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.snapshot.SnapshotListView;

public final class FragmentSnapshotListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView bcComposeView;

  @NonNull
  public final TextView snapshotHeaderDesc;

  @NonNull
  public final SnapshotListView snapshotList;

  private FragmentSnapshotListBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView bcComposeView, @NonNull TextView snapshotHeaderDesc,
      @NonNull SnapshotListView snapshotList) {
    this.rootView = rootView;
    this.bcComposeView = bcComposeView;
    this.snapshotHeaderDesc = snapshotHeaderDesc;
    this.snapshotList = snapshotList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSnapshotListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSnapshotListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attaching happens in addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_snapshot_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSnapshotListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss, so a layout missing both the header and the list reports
    // only snapshot_header_desc.
    missingId: {
      id = R.id.bc_compose_view;
      ComposeView bcComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bcComposeView == null) {
        break missingId;
      }

      id = R.id.snapshot_header_desc;
      TextView snapshotHeaderDesc = ViewBindings.findChildViewById(rootView, id);
      if (snapshotHeaderDesc == null) {
        break missingId;
      }

      id = R.id.snapshot_list;
      SnapshotListView snapshotList = ViewBindings.findChildViewById(rootView, id);
      if (snapshotList == null) {
        break missingId;
      }

      return new FragmentSnapshotListBinding((LinearLayout) rootView, bcComposeView,
          snapshotHeaderDesc, snapshotList);
    }
    // getResourceName turns the stored int ID into its readable resource name, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
