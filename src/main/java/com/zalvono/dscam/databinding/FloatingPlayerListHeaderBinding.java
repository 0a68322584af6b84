/*
 * Binds the floating player list header: a LinearLayout root with one required ComposeView child.
 * The root is exposed twice, once through getRoot and once as floatingPlayerListHeader. inflate
 * creates the layout and hands it to bind, which looks up the child, then casts the root and
 * builds the instance.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FloatingPlayerListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Hosts Compose content inside this view-based header; it is the only child bind has to find.
   */
  @NonNull
  public final ComposeView bcComposeView;

  /**
   * Not a looked-up child; bind sets it to the root cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout floatingPlayerListHeader;

  private FloatingPlayerListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView bcComposeView, @NonNull LinearLayout floatingPlayerListHeader) {
    this.rootView = rootView;
    this.bcComposeView = bcComposeView;
    this.floatingPlayerListHeader = floatingPlayerListHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingPlayerListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingPlayerListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with attachToParent true a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.floating_player_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingPlayerListHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bc_compose_view;
      ComposeView bcComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bcComposeView == null) {
        break missingId;
      }

      // The cast follows the lookup, so ClassCastException for a non-LinearLayout root comes only
      // once the ComposeView was found.
      LinearLayout floatingPlayerListHeader = (LinearLayout) rootView;

      return new FloatingPlayerListHeaderBinding((LinearLayout) rootView, bcComposeView, floatingPlayerListHeader);
    }
    // Only bc_compose_view is ever assigned to id before a break, so this message always names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
