/*
 * Binds the bc_fragment_event layout, a ConstraintLayout root holding a ComposeView and an anchor
 * view. The inflate overloads inflate the layout and pass the root to bind. bind looks up the two
 * children in that order and builds the binding. If a child is absent, bind throws an exception
 * that names the id of the first missing one.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * A view binding class for the layout `bc_fragment_event`.
 */
public final class BcFragmentEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView bcComposeView;

  /**
   * Typed as plain View, so any view class carrying bc_snackbar_anchor satisfies the lookup.
   */
  @NonNull
  public final View bcSnackbarAnchor;

  private BcFragmentEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView bcComposeView, @NonNull View bcSnackbarAnchor) {
    this.rootView = rootView;
    this.bcComposeView = bcComposeView;
    this.bcSnackbarAnchor = bcSnackbarAnchor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent only shapes the root's layout params, and addView
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_fragment_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentEventBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search, so if bc_compose_view is found but bc_snackbar_anchor is not,
    // the break leaves id on bc_snackbar_anchor and the message names it.
    missingId: {
      id = R.id.bc_compose_view;
      ComposeView bcComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bcComposeView == null) {
        break missingId;
      }

      id = R.id.bc_snackbar_anchor;
      View bcSnackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bcSnackbarAnchor == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires a ConstraintLayout root and
      // throws ClassCastException otherwise.
      return new BcFragmentEventBinding((ConstraintLayout) rootView, bcComposeView,
          bcSnackbarAnchor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
