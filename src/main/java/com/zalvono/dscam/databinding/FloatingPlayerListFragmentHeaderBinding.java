/*
 * Binds the floating player list fragment header: a FrameLayout root with one required child,
 * headerPusher. inflate creates the layout and passes it to bind, which checks for that child and
 * builds the instance. Because there is only one id, the failure is thrown directly, with no
 * labeled block.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FloatingPlayerListFragmentHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View headerPusher;

  private FloatingPlayerListFragmentHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull View headerPusher) {
    this.rootView = rootView;
    this.headerPusher = headerPusher;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingPlayerListFragmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingPlayerListFragmentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; when attachToParent is true it must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.floating_player_list_fragment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingPlayerListFragmentHeaderBinding bind(@NonNull View rootView) {
    // A null result means no view with header_pusher exists under rootView. The exception message
    // then ends with that resource name, for example "...:id/header_pusher".
    View headerPusher = ViewBindings.findChildViewById(rootView, R.id.header_pusher);
    if (headerPusher == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.header_pusher)));
    }

    // The root is cast only after the child is found, so a missing child is reported before a root
    // of the wrong type.
    return new FloatingPlayerListFragmentHeaderBinding((FrameLayout) rootView, headerPusher);
  }
}
