/*
 * Binds item_screen_adjust_buttons, a FrameLayout holding four BeeCamSelectionButton views.
 * inflate builds the layout and hands its root to bind, which finds each button by id and stops at
 * the first one not found. In that case it throws with that id's resource name; otherwise all four
 * fields are set.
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

import com.zalvono.bee.cam.ui.component.button.BeeCamSelectionButton;
import com.zalvono.dscam.R;

public final class ItemScreenAdjustButtonsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each button field is non-null once the binding exists, because the constructor is reached only
   * after every lookup returned a view.
   */
  @NonNull
  public final BeeCamSelectionButton camFlip;

  @NonNull
  public final BeeCamSelectionButton camMirror;

  @NonNull
  public final BeeCamSelectionButton camRotateAntiClockwise;

  @NonNull
  public final BeeCamSelectionButton camRotateClockwise;

  private ItemScreenAdjustButtonsBinding(@NonNull FrameLayout rootView,
      @NonNull BeeCamSelectionButton camFlip, @NonNull BeeCamSelectionButton camMirror,
      @NonNull BeeCamSelectionButton camRotateAntiClockwise,
      @NonNull BeeCamSelectionButton camRotateClockwise) {
    this.rootView = rootView;
    this.camFlip = camFlip;
    this.camMirror = camMirror;
    this.camRotateAntiClockwise = camRotateAntiClockwise;
    this.camRotateClockwise = camRotateClockwise;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScreenAdjustButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScreenAdjustButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attachToParent is true, because the inflater would otherwise
    // return parent and bind would search and cast the wrong view. The manual addView gives the
    // same attachment.
    View root = inflater.inflate(R.layout.item_screen_adjust_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScreenAdjustButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Checks run in the order cam_flip, cam_mirror, cam_rotate_anti_clockwise,
    // cam_rotate_clockwise. A layout missing only cam_rotate_clockwise passes three checks and
    // fails at the fourth with that id.
    missingId: {
      id = R.id.cam_flip;
      BeeCamSelectionButton camFlip = ViewBindings.findChildViewById(rootView, id);
      if (camFlip == null) {
        break missingId;
      }

      id = R.id.cam_mirror;
      BeeCamSelectionButton camMirror = ViewBindings.findChildViewById(rootView, id);
      if (camMirror == null) {
        break missingId;
      }

      id = R.id.cam_rotate_anti_clockwise;
      BeeCamSelectionButton camRotateAntiClockwise = ViewBindings.findChildViewById(rootView, id);
      if (camRotateAntiClockwise == null) {
        break missingId;
      }

      id = R.id.cam_rotate_clockwise;
      BeeCamSelectionButton camRotateClockwise = ViewBindings.findChildViewById(rootView, id);
      if (camRotateClockwise == null) {
        break missingId;
      }

      // The root cast comes last, so a root of another type surfaces as ClassCastException only
      // after all buttons were found.
      return new ItemScreenAdjustButtonsBinding((FrameLayout) rootView, camFlip, camMirror,
          camRotateAntiClockwise, camRotateClockwise);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
