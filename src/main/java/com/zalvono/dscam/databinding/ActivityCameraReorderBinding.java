/*
 * Gives typed access to the activity_camera_reorder layout: one RecyclerView and two TextViews for
 * cancelling and finishing. inflate builds the tree and passes its root to bind. bind checks
 * recycler_view, reorder_cancel and reorder_finish in that order and builds the object only when
 * all three exist; otherwise it throws, naming the first id it could not find.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityCameraReorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView reorderCancel;

  @NonNull
  public final TextView reorderFinish;

  private ActivityCameraReorderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView reorderCancel,
      @NonNull TextView reorderFinish) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.reorderCancel = reorderCancel;
    this.reorderFinish = reorderFinish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraReorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent supply layout parameters; when attaching, the view is
    // added by hand, so a null parent fails there.
    View root = inflater.inflate(R.layout.activity_camera_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraReorderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Because of this order, a layout missing both reorder_cancel and reorder_finish is reported
    // as missing reorder_cancel only.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.reorder_cancel;
      TextView reorderCancel = ViewBindings.findChildViewById(rootView, id);
      if (reorderCancel == null) {
        break missingId;
      }

      id = R.id.reorder_finish;
      TextView reorderFinish = ViewBindings.findChildViewById(rootView, id);
      if (reorderFinish == null) {
        break missingId;
      }

      return new ActivityCameraReorderBinding((LinearLayout) rootView, recyclerView, reorderCancel,
          reorderFinish);
    }
    // For example, a missing recycler_view produces "Missing required view with ID:
    // package:id/recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
