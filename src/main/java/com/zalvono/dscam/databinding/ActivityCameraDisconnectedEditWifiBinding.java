/*
 * Binds the disconnected-camera Wi-Fi edit layout: a FrameLayout root holding a content container,
 * an included empty-state view and an included toolbar. Inflating always routes through bind. bind
 * resolves the children in order and wraps each included layout in its own binding. The first id
 * it cannot find stops the process and is thrown as a NullPointerException naming that resource.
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
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityCameraDisconnectedEditWifiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final BcWidgetAddCameraEmptyStyleBinding emptyStyleView;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  private ActivityCameraDisconnectedEditWifiBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull BcWidgetAddCameraEmptyStyleBinding emptyStyleView,
      @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.emptyStyleView = emptyStyleView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraDisconnectedEditWifiBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraDisconnectedEditWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, when given, only supplies layout params, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_camera_disconnected_edit_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraDisconnectedEditWifiBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so a break leaves id pointing at the missing
    // view for the error message.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_style_view;
      View emptyStyleView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleView == null) {
        break missingId;
      }
      // The empty-state view is an included layout, so it gets its own binding object.
      BcWidgetAddCameraEmptyStyleBinding binding_emptyStyleView = BcWidgetAddCameraEmptyStyleBinding.bind(emptyStyleView);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound the same way.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // The root must really be a FrameLayout for this cast to succeed.
      return new ActivityCameraDisconnectedEditWifiBinding((FrameLayout) rootView, container,
          binding_emptyStyleView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
