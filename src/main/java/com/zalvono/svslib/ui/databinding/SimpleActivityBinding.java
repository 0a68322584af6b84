/*
 * Binds the simple_activity layout: a FrameLayout root, a FrameLayout container and two included
 * sub-layouts, each wrapped in its own binding class. inflate builds the view tree and hands its
 * root to bind. bind resolves each ID in a fixed order (container, empty style view, toolbar) and
 * stops at the first one not found. Included views are located as plain Views and then passed to
 * the nested bind methods, so a type mismatch there surfaces from those classes rather than from
 * this one.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

public final class SimpleActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Wraps the included view found under R.id.empty_style_view instead of exposing the raw View.
   */
  @NonNull
  public final EmptyStyleLayoutBinding emptyStyleView;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  private SimpleActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull EmptyStyleLayoutBinding emptyStyleView, @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.emptyStyleView = emptyStyleView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_style_view;
      View emptyStyleView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleView == null) {
        break missingId;
      }
      // This sub-binding is created before the toolbar lookup, so a failure inside it surfaces
      // before a missing toolbar would be reported.
      EmptyStyleLayoutBinding binding_emptyStyleView = EmptyStyleLayoutBinding.bind(emptyStyleView);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // SimpleToolbarBinding.bind casts this view to Toolbar, so the included root must be a
      // Toolbar or a ClassCastException follows.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      return new SimpleActivityBinding((FrameLayout) rootView, container, binding_emptyStyleView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
