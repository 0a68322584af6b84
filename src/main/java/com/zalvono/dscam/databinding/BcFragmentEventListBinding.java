/*
 * Binds the bc_fragment_event_list layout, a ConstraintLayout root with one ComposeView. Each
 * inflate overload inflates the layout and hands the root to bind. bind finds the ComposeView by
 * id and returns the binding, or throws an exception that names the id when the view is missing.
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
 * A view binding class for the layout `bc_fragment_event_list`.
 */
public final class BcFragmentEventListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView bcComposeView;

  private BcFragmentEventListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView bcComposeView) {
    this.rootView = rootView;
    this.bcComposeView = bcComposeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is not attached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params; the inflater never attaches, and the addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.bc_fragment_event_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentEventListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // One lookup only, so reaching the throw means bc_compose_view is absent from the inflated
    // tree.
    missingId: {
      id = R.id.bc_compose_view;
      ComposeView bcComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bcComposeView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new BcFragmentEventListBinding((ConstraintLayout) rootView, bcComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
