/*
 * Binds the bc_fragment_cam_settings layout, whose ConstraintLayout root holds one ComposeView.
 * The inflate overloads inflate the layout and pass the root to bind. bind finds the ComposeView
 * by id and wraps it with the root, or throws an exception that names the id. Callers reach the
 * Compose host through bcComposeView.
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
 * A view binding class for the layout `bc_fragment_cam_settings`.
 */
public final class BcFragmentCamSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child held; it is found by id inside the root, not taken from the root itself.
   */
  @NonNull
  public final ComposeView bcComposeView;

  private BcFragmentCamSettingsBinding(@NonNull ConstraintLayout rootView,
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
  public static BcFragmentCamSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentCamSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a given parent only supplies layout params, and a
    // true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.bc_fragment_cam_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentCamSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Holds a single lookup, so a break always means bc_compose_view is absent, and the exception
    // names it.
    missingId: {
      id = R.id.bc_compose_view;
      ComposeView bcComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bcComposeView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type throws ClassCastException.
      return new BcFragmentCamSettingsBinding((ConstraintLayout) rootView, bcComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
