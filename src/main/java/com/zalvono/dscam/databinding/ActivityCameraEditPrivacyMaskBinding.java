/*
 * Gives typed, ready-made references to the views of the activity_camera_edit_privacy_mask layout,
 * so callers avoid repeated id lookups. Both inflate overloads build the tree and hand its root to
 * bind, and bind can also be called on a tree that already exists. bind checks six ids in a fixed
 * order and builds the object only when all of them are found. The header, toggle and toolbar
 * views are wrapped in their own binding classes, and the other views are stored as they are.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svs.synoplayer.SynoPlayer;
import com.zalvono.svslib.ui.databinding.PreferenceSwitchLayoutBinding;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;
import com.zalvono.svslib.ui.databinding.WidgetPreferenceTitleBinding;

public final class ActivityCameraEditPrivacyMaskBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayout, so a layout whose top element
   * is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SynoPlayer cameraPlayer;

  @NonNull
  public final WidgetPreferenceTitleBinding privacyMaskHeader;

  @NonNull
  public final RecyclerView privacyMaskList;

  /**
   * Typed as a plain View, so callers must cast it themselves if they need a more specific class.
   */
  @NonNull
  public final View privacyMaskMode;

  @NonNull
  public final PreferenceSwitchLayoutBinding privacyMaskToggle;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  private ActivityCameraEditPrivacyMaskBinding(@NonNull LinearLayout rootView,
      @NonNull SynoPlayer cameraPlayer, @NonNull WidgetPreferenceTitleBinding privacyMaskHeader,
      @NonNull RecyclerView privacyMaskList, @NonNull View privacyMaskMode,
      @NonNull PreferenceSwitchLayoutBinding privacyMaskToggle,
      @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cameraPlayer = cameraPlayer;
    this.privacyMaskHeader = privacyMaskHeader;
    this.privacyMaskList = privacyMaskList;
    this.privacyMaskMode = privacyMaskMode;
    this.privacyMaskToggle = privacyMaskToggle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraEditPrivacyMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so the parent only supplies layout
   * parameters and the root is added by hand afterwards; attachToParent true with a null parent
   * ends in a NullPointerException from parent.addView.
   */
  @NonNull
  public static ActivityCameraEditPrivacyMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_edit_privacy_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraEditPrivacyMaskBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // When every lookup succeeds the block returns; a null result jumps past the return with id
    // still naming that lookup. With both privacy_mask_header and toolbar missing, the error names
    // privacy_mask_header because it is checked first.
    missingId: {
      id = R.id.camera_player;
      SynoPlayer cameraPlayer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayer == null) {
        break missingId;
      }

      id = R.id.privacy_mask_header;
      View privacyMaskHeader = ViewBindings.findChildViewById(rootView, id);
      if (privacyMaskHeader == null) {
        break missingId;
      }
      // The header is wrapped in its own binding as soon as it is found, before any later id is
      // checked.
      WidgetPreferenceTitleBinding binding_privacyMaskHeader = WidgetPreferenceTitleBinding.bind(privacyMaskHeader);

      id = R.id.privacy_mask_list;
      RecyclerView privacyMaskList = ViewBindings.findChildViewById(rootView, id);
      if (privacyMaskList == null) {
        break missingId;
      }

      id = R.id.privacy_mask_mode;
      View privacyMaskMode = ViewBindings.findChildViewById(rootView, id);
      if (privacyMaskMode == null) {
        break missingId;
      }

      id = R.id.privacy_mask_toggle;
      View privacyMaskToggle = ViewBindings.findChildViewById(rootView, id);
      if (privacyMaskToggle == null) {
        break missingId;
      }
      PreferenceSwitchLayoutBinding binding_privacyMaskToggle = PreferenceSwitchLayoutBinding.bind(privacyMaskToggle);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      return new ActivityCameraEditPrivacyMaskBinding((LinearLayout) rootView, cameraPlayer,
          binding_privacyMaskHeader, privacyMaskList, privacyMaskMode, binding_privacyMaskToggle,
          binding_toolbar);
    }
    // getResourceName yields a name of the form package:id/camera_player, so a missing
    // camera_player gives "Missing required view with ID: package:id/camera_player".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
