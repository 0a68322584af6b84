/*
 * Binds a FrameLayout root that wraps a LinearLayout with id container. Bind checks that the
 * container exists before building the holder, and both inflate overloads lead to bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcPopupMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The LinearLayout found under the root by R.id.container; it is fixed once bind returns.
   */
  @NonNull
  public final LinearLayout container;

  private BcPopupMenuBinding(@NonNull FrameLayout rootView,
                             @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcPopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcPopupMenuBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
    // false keeps the inflater from attaching; the explicit addView below does it only on request,
    // and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.bc_popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcPopupMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new BcPopupMenuBinding((FrameLayout) rootView, container);
    }
    // With a single lookup, a missing view here is always the container, so the message names
    // R.id.container's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
