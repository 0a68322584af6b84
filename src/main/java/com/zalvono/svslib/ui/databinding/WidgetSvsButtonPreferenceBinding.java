/*
 * Binds the widget_svs_button_preference layout: a FrameLayout root holding one SVSTertiaryButton
 * found under R.id.svs_button. inflate creates the tree and bind looks up the button. bind returns
 * the holder, or throws a NullPointerException naming the ID when the button is absent.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;
import com.zalvono.svslib.ui.component.button.SVSTertiaryButton;

public final class WidgetSvsButtonPreferenceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SVSTertiaryButton svsButton;

  private WidgetSvsButtonPreferenceBinding(@NonNull FrameLayout rootView,
      @NonNull SVSTertiaryButton svsButton) {
    this.rootView = rootView;
    this.svsButton = svsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSvsButtonPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSvsButtonPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the FrameLayout as the returned view so bind can cast it;
    // parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.widget_svs_button_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSvsButtonPreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.svs_button;
      // A view with this ID that is not an SVSTertiaryButton fails the implicit generic cast with
      // ClassCastException.
      SVSTertiaryButton svsButton = ViewBindings.findChildViewById(rootView, id);
      if (svsButton == null) {
        break missingId;
      }

      return new WidgetSvsButtonPreferenceBinding((FrameLayout) rootView, svsButton);
    }
    // With a single lookup, id here can only be R.id.svs_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
