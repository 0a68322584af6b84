/*
 * Binds the Wi-Fi SSID end icon layout, whose root is a FrameLayout with no child views looked up.
 * inflate inflates the layout, attaches it to the parent only when asked, and wraps the root
 * through bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class WidgetWifiSsidEndIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WidgetWifiSsidEndIconBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWifiSsidEndIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWifiSsidEndIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; the parent, which must be
    // non-null when attachToParent is true, is attached to by hand.
    View root = inflater.inflate(R.layout.widget_wifi_ssid_end_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWifiSsidEndIconBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail here with a named exception rather than later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WidgetWifiSsidEndIconBinding((FrameLayout) rootView);
  }
}
