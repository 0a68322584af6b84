/*
 * Binds the camera list layout: a LinearLayout root with one required CameraView child,
 * camera_list. inflate creates the layout and hands it to bind, which finds the child, casts the
 * root and builds the instance.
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
import com.zalvono.dscam.views.CameraView;

public final class FragmentCameraListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CameraView cameraList;

  private FragmentCameraListBinding(@NonNull LinearLayout rootView, @NonNull CameraView cameraList) {
    this.rootView = rootView;
    this.cameraList = cameraList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with attachToParent true a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_camera_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraListBinding bind(@NonNull View rootView) {
    // The lookup result is cast to CameraView on assignment, so a view of another class with this
    // id throws ClassCastException; a null result means the id is absent.
    CameraView cameraList = ViewBindings.findChildViewById(rootView, R.id.camera_list);
    if (cameraList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.camera_list)));
    }

    // A non-LinearLayout root fails here with ClassCastException, after the child check.
    return new FragmentCameraListBinding((LinearLayout) rootView, cameraList);
  }
}
