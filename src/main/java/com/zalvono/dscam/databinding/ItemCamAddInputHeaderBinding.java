/*
 * Binds the eight views of the item_cam_add_input_header layout, rooted at a LinearLayout, to
 * typed public fields: one SVSInputText, two SVSPasswordInputText and five TextView. inflate
 * builds the layout and hands its root to bind. bind checks each id in a fixed order and builds
 * the binding only after all eight are found; otherwise it throws, naming the first absent id. The
 * fields are final and set once in the private constructor, so each binding keeps the views it was
 * bound with.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.edit.SVSInputText;
import com.zalvono.svslib.ui.component.edit.SVSPasswordInputText;

public final class ItemCamAddInputHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SVSInputText cameraAccount;

  @NonNull
  public final TextView cameraCount;

  @NonNull
  public final TextView cameraListContainerTitle;

  /**
   * cameraPassword and confirmCameraPassword share the type SVSPasswordInputText and are told
   * apart only by their ids, camera_password and confirm_camera_password, so they must not be
   * swapped in the constructor call.
   */
  @NonNull
  public final SVSPasswordInputText cameraPassword;

  @NonNull
  public final TextView cameraSetupRules;

  @NonNull
  public final SVSPasswordInputText confirmCameraPassword;

  @NonNull
  public final TextView passwordStrength;

  @NonNull
  public final TextView setupTitle;

  private ItemCamAddInputHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SVSInputText cameraAccount, @NonNull TextView cameraCount,
      @NonNull TextView cameraListContainerTitle, @NonNull SVSPasswordInputText cameraPassword,
      @NonNull TextView cameraSetupRules, @NonNull SVSPasswordInputText confirmCameraPassword,
      @NonNull TextView passwordStrength, @NonNull TextView setupTitle) {
    this.rootView = rootView;
    this.cameraAccount = cameraAccount;
    this.cameraCount = cameraCount;
    this.cameraListContainerTitle = cameraListContainerTitle;
    this.cameraPassword = cameraPassword;
    this.cameraSetupRules = cameraSetupRules;
    this.confirmCameraPassword = confirmCameraPassword;
    this.passwordStrength = passwordStrength;
    this.setupTitle = setupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCamAddInputHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is neither attached nor given layout params for a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCamAddInputHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does, and only on request. A caller passing
    // attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.item_cam_add_input_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCamAddInputHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // On any failed lookup the break skips the constructor and falls to the shared error path,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.camera_account;
      SVSInputText cameraAccount = ViewBindings.findChildViewById(rootView, id);
      if (cameraAccount == null) {
        break missingId;
      }

      id = R.id.camera_count;
      TextView cameraCount = ViewBindings.findChildViewById(rootView, id);
      if (cameraCount == null) {
        break missingId;
      }

      id = R.id.camera_list_container_title;
      TextView cameraListContainerTitle = ViewBindings.findChildViewById(rootView, id);
      if (cameraListContainerTitle == null) {
        break missingId;
      }

      id = R.id.camera_password;
      SVSPasswordInputText cameraPassword = ViewBindings.findChildViewById(rootView, id);
      if (cameraPassword == null) {
        break missingId;
      }

      id = R.id.camera_setup_rules;
      TextView cameraSetupRules = ViewBindings.findChildViewById(rootView, id);
      if (cameraSetupRules == null) {
        break missingId;
      }

      id = R.id.confirm_camera_password;
      SVSPasswordInputText confirmCameraPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmCameraPassword == null) {
        break missingId;
      }

      id = R.id.password_strength;
      TextView passwordStrength = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrength == null) {
        break missingId;
      }

      id = R.id.setup_title;
      TextView setupTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout, even when all
      // eight children exist.
      return new ItemCamAddInputHeaderBinding((LinearLayout) rootView, cameraAccount, cameraCount,
          cameraListContainerTitle, cameraPassword, cameraSetupRules, confirmCameraPassword,
          passwordStrength, setupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partial binding; for
    // example, if only setup_title is missing, the seven earlier lookups succeed and the message
    // ends with id/setup_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
