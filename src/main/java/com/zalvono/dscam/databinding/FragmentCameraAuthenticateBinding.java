/*
 * Binds the camera authentication layout: a LinearLayout root with a single FrameLayout,
 * camera_list_container. inflate creates the layout from fragment_camera_authenticate and passes
 * it to bind, which checks for that one child and builds the instance. The structure matches
 * FragmentCameraNewDeviceBinding, which uses the same child id but inflates a different layout.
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

public final class FragmentCameraAuthenticateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cameraListContainer;

  private FragmentCameraAuthenticateBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout cameraListContainer) {
    this.rootView = rootView;
    this.cameraListContainer = cameraListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraAuthenticateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraAuthenticateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true it must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_camera_authenticate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraAuthenticateBinding bind(@NonNull View rootView) {
    // With only one id, a null result is thrown directly; the message ends with the resource name,
    // such as "...:id/camera_list_container".
    FrameLayout cameraListContainer = ViewBindings.findChildViewById(rootView, R.id.camera_list_container);
    if (cameraListContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.camera_list_container)));
    }

    // The root is cast only after the child is found, so a missing child is reported before a root
    // of the wrong type.
    return new FragmentCameraAuthenticateBinding((LinearLayout) rootView, cameraListContainer);
  }
}
