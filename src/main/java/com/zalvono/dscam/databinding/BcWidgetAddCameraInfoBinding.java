/*
 * Binds the R.layout.bc_widget_add_camera_info layout to four typed child references, one image
 * and three text views, under a ConstraintLayout root. inflate creates the tree and hands it to
 * bind, while bind on its own accepts a tree built elsewhere. Either way the object is built only
 * after all four ids resolve, so its fields are never null.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcWidgetAddCameraInfoBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which narrows the return type to ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivModelImage;

  @NonNull
  public final TextView tvModelName;

  @NonNull
  public final TextView tvNetworkInfo;

  @NonNull
  public final TextView tvSerialNumber;

  private BcWidgetAddCameraInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivModelImage, @NonNull TextView tvModelName,
      @NonNull TextView tvNetworkInfo, @NonNull TextView tvSerialNumber) {
    this.rootView = rootView;
    this.ivModelImage = ivModelImage;
    this.tvModelName = tvModelName;
    this.tvNetworkInfo = tvNetworkInfo;
    this.tvSerialNumber = tvSerialNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetAddCameraInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached tree, with no parent and no attach; the caller adds the
    // returned root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetAddCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_widget_add_camera_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetAddCameraInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is model image, model name, network info, serial number; when several are
      // absent, the exception names only the first of them in that order.
      id = R.id.iv_model_image;
      ImageView ivModelImage = ViewBindings.findChildViewById(rootView, id);
      if (ivModelImage == null) {
        break missingId;
      }

      id = R.id.tv_model_name;
      TextView tvModelName = ViewBindings.findChildViewById(rootView, id);
      if (tvModelName == null) {
        break missingId;
      }

      id = R.id.tv_network_info;
      TextView tvNetworkInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkInfo == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      return new BcWidgetAddCameraInfoBinding((ConstraintLayout) rootView, ivModelImage,
          tvModelName, tvNetworkInfo, tvSerialNumber);
    }
    // id still holds the value set just before the failing lookup, so getResourceName turns it
    // into the readable name of the missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
