/*
 * Binds the activity_filter_toolbar layout, a LinearLayout with a content FrameLayout, a toolbar,
 * cancel and finish texts and a shadow view, to a typed object. inflate builds the tree and passes
 * its root to bind. bind checks five ids in a fixed order and builds the object only when all are
 * present, throwing with the first missing name otherwise.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityFilterToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView toolbarCancel;

  /**
   * The androidx appcompat Toolbar class, so the toolbar_event_filter element must be that class;
   * the platform Toolbar would fail the typed assignment in bind.
   */
  @NonNull
  public final Toolbar toolbarEventFilter;

  @NonNull
  public final TextView toolbarFinish;

  /**
   * Kept as a plain View, so it can be any view class in the layout.
   */
  @NonNull
  public final View toolbarShadow;

  private ActivityFilterToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView toolbarCancel,
      @NonNull Toolbar toolbarEventFilter, @NonNull TextView toolbarFinish,
      @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.container = container;
    this.toolbarCancel = toolbarCancel;
    this.toolbarEventFilter = toolbarEventFilter;
    this.toolbarFinish = toolbarFinish;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout parameters; with attachToParent true a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_filter_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first null, so with container and toolbar_shadow both missing only
    // container is named.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar_cancel;
      TextView toolbarCancel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCancel == null) {
        break missingId;
      }

      id = R.id.toolbar_event_filter;
      // findChildViewById returns a generic type, so a view of a class other than Toolbar under
      // this id throws ClassCastException here rather than breaking out.
      Toolbar toolbarEventFilter = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEventFilter == null) {
        break missingId;
      }

      id = R.id.toolbar_finish;
      TextView toolbarFinish = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFinish == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new ActivityFilterToolbarBinding((LinearLayout) rootView, container, toolbarCancel,
          toolbarEventFilter, toolbarFinish, toolbarShadow);
    }
    // For a missing toolbar_finish the message reads "Missing required view with ID:
    // package:id/toolbar_finish".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
