/*
 * Binds the bc_fragment_event_player layout, whose ConstraintLayout root holds a single
 * ComposeView. The inflate overloads inflate the layout and route the root through bind. bind
 * finds the ComposeView by id and builds the binding, or throws an exception that names the
 * missing id. Callers use getRoot for the root and bcComposeView for the Compose host.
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
 * A view binding class for the layout `bc_fragment_event_player`.
 */
public final class BcFragmentEventPlayerBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView bcComposeView;

  private BcFragmentEventPlayerBinding(@NonNull ConstraintLayout rootView,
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
  public static BcFragmentEventPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root is left unattached, with no
    // container to produce its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentEventPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; a given parent only sets layout params, and a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.bc_fragment_event_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentEventPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The block holds one lookup, so a break always means bc_compose_view is missing, and the
    // exception reports that name.
    missingId: {
      id = R.id.bc_compose_view;
      ComposeView bcComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bcComposeView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new BcFragmentEventPlayerBinding((ConstraintLayout) rootView, bcComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
