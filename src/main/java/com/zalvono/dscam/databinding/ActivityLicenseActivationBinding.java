/*
 * Binds the activity_license_activation layout, a ConstraintLayout with a toolbar, header text, a
 * content container, a next button, a mask and a loading view, to a typed object. inflate builds
 * the tree and passes its root to bind. bind checks seven ids in a fixed order and builds the
 * object only if all are found, wrapping loading_view in LoadingProgressViewBinding. A missing id
 * makes it throw, naming the first one that failed.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityLicenseActivationBinding implements ViewBinding {
  /**
   * bind casts the passed view to ConstraintLayout, so a different top-level type fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnTextNext;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView header;

  /**
   * Holds a nested binding rather than the raw view, so callers reach the loading view's own
   * children through it.
   */
  @NonNull
  public final LoadingProgressViewBinding loadingView;

  @NonNull
  public final View mask;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final Toolbar topBar;

  private ActivityLicenseActivationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnTextNext, @NonNull FrameLayout container, @NonNull TextView header,
      @NonNull LoadingProgressViewBinding loadingView, @NonNull View mask,
      @NonNull View toolbarShadow, @NonNull Toolbar topBar) {
    this.rootView = rootView;
    this.btnTextNext = btnTextNext;
    this.container = container;
    this.header = header;
    this.loadingView = loadingView;
    this.mask = mask;
    this.toolbarShadow = toolbarShadow;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent supply layout parameters; the root is then added by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_license_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseActivationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run btn_text_next, container, header, loading_view, mask, toolbar_shadow, top_bar
    // and stop at the first null, so a layout missing both header and top_bar reports header.
    missingId: {
      id = R.id.btn_text_next;
      Button btnTextNext = ViewBindings.findChildViewById(rootView, id);
      if (btnTextNext == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The loading view is wrapped in its own binding as soon as it is found, before mask and the
      // later ids are checked.
      LoadingProgressViewBinding binding_loadingView = LoadingProgressViewBinding.bind(loadingView);

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.top_bar;
      Toolbar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityLicenseActivationBinding((ConstraintLayout) rootView, btnTextNext,
          container, header, binding_loadingView, mask, toolbarShadow, topBar);
    }
    // A missing top_bar, for instance, gives "Missing required view with ID: package:id/top_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
