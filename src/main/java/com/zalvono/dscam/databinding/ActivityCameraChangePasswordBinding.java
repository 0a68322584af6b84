/*
 * Holds typed references to the views of the change-password layout: three password inputs and an
 * included toolbar, all under a LinearLayout root. Both inflate overloads end in bind. bind looks
 * up each child by id in a fixed order and wraps the toolbar view in its own binding. It builds
 * the object only when every view is found; otherwise the first missing id is reported by resource
 * name in a NullPointerException.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.edit.SVSPasswordInputText;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityCameraChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SVSPasswordInputText cameraOldPassword;

  @NonNull
  public final SVSPasswordInputText cameraPassword;

  @NonNull
  public final SVSPasswordInputText confirmCameraPassword;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  private ActivityCameraChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull SVSPasswordInputText cameraOldPassword,
      @NonNull SVSPasswordInputText cameraPassword,
      @NonNull SVSPasswordInputText confirmCameraPassword,
      @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cameraOldPassword = cameraOldPassword;
    this.cameraPassword = cameraPassword;
    this.confirmCameraPassword = confirmCameraPassword;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, even when a parent is given, so the parent only supplies
    // layout params; the explicit addView below does the attaching, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after any break it holds exactly the id that was not found,
    // and the message below names that view.
    missingId: {
      id = R.id.camera_old_password;
      SVSPasswordInputText cameraOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (cameraOldPassword == null) {
        break missingId;
      }

      id = R.id.camera_password;
      SVSPasswordInputText cameraPassword = ViewBindings.findChildViewById(rootView, id);
      if (cameraPassword == null) {
        break missingId;
      }

      id = R.id.confirm_camera_password;
      SVSPasswordInputText confirmCameraPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmCameraPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its view is wrapped in a SimpleToolbarBinding rather
      // than stored as a plain View.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new ActivityCameraChangePasswordBinding((LinearLayout) rootView, cameraOldPassword,
          cameraPassword, confirmCameraPassword, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching this line means the labeled block was left by a break, never by the return above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
