/*
 * Binds the activity_shortcut_panel_reorder layout, a LinearLayout root with a RecyclerView and
 * two TextViews. inflate builds the tree, optionally adds it to parent, and passes the root to
 * bind. bind needs all three IDs present and otherwise throws, naming the first one missing.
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

public final class ActivityShortcutPanelReorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView reorderCancel;

  @NonNull
  public final TextView reorderFinish;

  private ActivityShortcutPanelReorderBinding(@NonNull LinearLayout rootView,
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
  public static ActivityShortcutPanelReorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutPanelReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; parent only lets the root's layout params be resolved, and
    // the add happens on the next line, which needs parent non-null.
    View root = inflater.inflate(R.layout.activity_shortcut_panel_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutPanelReorderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block keeps id pointing at the current lookup, so an early break reports the
    // exact view not found.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Example: a layout lacking reorder_cancel breaks here with id equal to R.id.reorder_cancel,
      // so reorder_finish is never looked up and the message names reorder_cancel.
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

      // Only reached when none of the three lookups returned null.
      return new ActivityShortcutPanelReorderBinding((LinearLayout) rootView, recyclerView,
          reorderCancel, reorderFinish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
