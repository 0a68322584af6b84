/*
 * Binds the floating player's fast-forward on-screen display and its left and right ripple frames,
 * which are inflated straight into a caller-supplied parent. Unlike the detached inflate of the
 * other bindings, the layout's views are added to the parent, and the parent itself becomes the
 * binding's root. bind must therefore receive that same parent for the three child lookups to
 * succeed.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.widgets.FloatingPlayerFastForwardOSD;

public final class WidgetFloatingPlayerFastForwardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingPlayerFastForwardOSD fastForwardOsd;

  @NonNull
  public final FrameLayout fastForwardOsdRippleLeft;

  @NonNull
  public final FrameLayout fastForwardOsdRippleRight;

  private WidgetFloatingPlayerFastForwardBinding(@NonNull View rootView,
      @NonNull FloatingPlayerFastForwardOSD fastForwardOsd,
      @NonNull FrameLayout fastForwardOsdRippleLeft,
      @NonNull FrameLayout fastForwardOsdRippleRight) {
    this.rootView = rootView;
    this.fastForwardOsd = fastForwardOsd;
    this.fastForwardOsdRippleLeft = fastForwardOsdRippleLeft;
    this.fastForwardOsdRippleRight = fastForwardOsdRippleRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerFastForwardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the two-argument inflate below attaches to this parent and bind
    // then uses it as root. A null parent stops here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent
    // and returns parent itself. The return value is therefore dropped, and parent is bound
    // directly.
    inflater.inflate(R.layout.widget_floating_player_fast_forward, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetFloatingPlayerFastForwardBinding bind(@NonNull View rootView) {
    // id of the first required child that could not be found
    int id;
    missingId: {
      id = R.id.fast_forward_osd;
      FloatingPlayerFastForwardOSD fastForwardOsd = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardOsd == null) {
        break missingId;
      }

      id = R.id.fast_forward_osd_ripple_left;
      FrameLayout fastForwardOsdRippleLeft = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardOsdRippleLeft == null) {
        break missingId;
      }

      id = R.id.fast_forward_osd_ripple_right;
      FrameLayout fastForwardOsdRippleRight = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardOsdRippleRight == null) {
        break missingId;
      }

      // rootView is stored as a plain View without a cast, so any ViewGroup parent works as long
      // as all three ids are found among its children.
      return new WidgetFloatingPlayerFastForwardBinding(rootView, fastForwardOsd,
          fastForwardOsdRippleLeft, fastForwardOsdRippleRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
