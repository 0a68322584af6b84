/*
 * Binds the activity_multiview_select layout, a LinearLayout root with a RecyclerView, a back
 * image, a finish text and a toolbar title, to named fields. Each inflate overload creates the
 * view tree detached, optionally attaches it, and finishes in bind. bind resolves the four ids in
 * order and throws naming the first one absent, so a returned instance never has a null field.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityMultiviewSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView selectBack;

  @NonNull
  public final TextView selectFinish;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private; bind is its only caller here, and it passes only views already checked non-null.
   */
  private ActivityMultiviewSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ImageView selectBack,
      @NonNull TextView selectFinish, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.selectBack = selectBack;
    this.selectFinish = selectFinish;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultiviewSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiviewSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that the addView below is the only attaching step; with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_multiview_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiviewSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler_view;
      // The type comes from the variable, so a recycler_view id on a view that is not a
      // RecyclerView throws ClassCastException rather than returning null.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_back;
      ImageView selectBack = ViewBindings.findChildViewById(rootView, id);
      if (selectBack == null) {
        break missingId;
      }

      id = R.id.select_finish;
      TextView selectFinish = ViewBindings.findChildViewById(rootView, id);
      if (selectFinish == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityMultiviewSelectBinding((LinearLayout) rootView, recyclerView, selectBack,
          selectFinish, toolbarTitle);
    }
    // For example, if recycler_view and select_back are found but select_finish is missing, id
    // equals R.id.select_finish and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
