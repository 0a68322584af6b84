/*
 * Binds the bc_fragment_add_camera layout, a ConstraintLayout root holding a done button and three
 * included sections. bind finds the button and the root of each section by id. As soon as it finds
 * a section, it calls that section's own binding class to bind the inner views, so the result
 * exposes nested bindings rather than plain views. Both inflate overloads end in bind, and the
 * lookup stops at the first absent id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * A view binding class for the layout `bc_fragment_add_camera`.
 */
public final class BcFragmentAddCameraBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bDone;

  /**
   * A nested binding built from the v_add_camera_info view; that section's children are reached
   * through its fields, not found again here.
   */
  @NonNull
  public final BcWidgetAddCameraInfoBinding vAddCameraInfo;

  @NonNull
  public final BcWidgetAddCameraNameBinding vCameraName;

  @NonNull
  public final BcWidgetAddCameraRecordingRetentionBinding vRecordingRetention;

  private BcFragmentAddCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bDone, @NonNull BcWidgetAddCameraInfoBinding vAddCameraInfo,
      @NonNull BcWidgetAddCameraNameBinding vCameraName,
      @NonNull BcWidgetAddCameraRecordingRetentionBinding vRecordingRetention) {
    this.rootView = rootView;
    this.bDone = bDone;
    this.vAddCameraInfo = vAddCameraInfo;
    this.vCameraName = vCameraName;
    this.vRecordingRetention = vRecordingRetention;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentAddCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentAddCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only provides layout params, and the root is
    // attached by hand below if asked.
    View root = inflater.inflate(R.layout.bc_fragment_add_camera, parent, false);
    // addView is called on parent here, so parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentAddCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each search, so after a break it names the first absent view; with
    // b_done found and v_add_camera_info missing, the message names v_add_camera_info and neither
    // later section is searched or bound.
    missingId: {
      id = R.id.b_done;
      AppCompatButton bDone = ViewBindings.findChildViewById(rootView, id);
      if (bDone == null) {
        break missingId;
      }

      id = R.id.v_add_camera_info;
      View vAddCameraInfo = ViewBindings.findChildViewById(rootView, id);
      if (vAddCameraInfo == null) {
        break missingId;
      }
      // The section is bound as soon as it is found, before the next lookup; anything this nested
      // bind throws propagates out unchanged, ahead of any missing-id check for later sections.
      BcWidgetAddCameraInfoBinding binding_vAddCameraInfo = BcWidgetAddCameraInfoBinding.bind(vAddCameraInfo);

      id = R.id.v_camera_name;
      View vCameraName = ViewBindings.findChildViewById(rootView, id);
      if (vCameraName == null) {
        break missingId;
      }
      BcWidgetAddCameraNameBinding binding_vCameraName = BcWidgetAddCameraNameBinding.bind(vCameraName);

      id = R.id.v_recording_retention;
      View vRecordingRetention = ViewBindings.findChildViewById(rootView, id);
      if (vRecordingRetention == null) {
        break missingId;
      }
      BcWidgetAddCameraRecordingRetentionBinding binding_vRecordingRetention = BcWidgetAddCameraRecordingRetentionBinding.bind(vRecordingRetention);

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new BcFragmentAddCameraBinding((ConstraintLayout) rootView, bDone,
          binding_vAddCameraInfo, binding_vCameraName, binding_vRecordingRetention);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
