/*
 * Binds the R.layout.bc_widget_add_camera_recording_retention layout to eight typed child views
 * under a ConstraintLayout root: two nested ConstraintLayouts, a SwitchCompat and five text views.
 * inflate builds the tree and calls bind, which looks each id up in a fixed order. Only when all
 * eight are present does bind construct the binding, so every public field is non-null for the
 * object's lifetime. A missing view is reported as a NullPointerException that carries that view's
 * resource name.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcWidgetAddCameraRecordingRetentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDays;

  @NonNull
  public final ConstraintLayout clRetention;

  /**
   * The lookup result is assigned to this declared type, so a view of another class at that id
   * would fail in bind with ClassCastException rather than yielding null.
   */
  @NonNull
  public final SwitchCompat sRetention;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysValue;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvRetention;

  @NonNull
  public final TextView tvTipMessage;

  private BcWidgetAddCameraRecordingRetentionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDays, @NonNull ConstraintLayout clRetention,
      @NonNull SwitchCompat sRetention, @NonNull TextView tvDays, @NonNull TextView tvDaysValue,
      @NonNull TextView tvGroup, @NonNull TextView tvRetention, @NonNull TextView tvTipMessage) {
    this.rootView = rootView;
    this.clDays = clDays;
    this.clRetention = clRetention;
    this.sRetention = sRetention;
    this.tvDays = tvDays;
    this.tvDaysValue = tvDaysValue;
    this.tvGroup = tvGroup;
    this.tvRetention = tvRetention;
    this.tvTipMessage = tvTipMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetAddCameraRecordingRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetAddCameraRecordingRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root even when a parent is
    // supplied, and bind relies on that.
    View root = inflater.inflate(R.layout.bc_widget_add_camera_recording_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetAddCameraRecordingRetentionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup leave through one break to the shared throw
    // below, instead of repeating the error message after each check.
    missingId: {
      id = R.id.cl_days;
      ConstraintLayout clDays = ViewBindings.findChildViewById(rootView, id);
      if (clDays == null) {
        break missingId;
      }

      id = R.id.cl_retention;
      ConstraintLayout clRetention = ViewBindings.findChildViewById(rootView, id);
      if (clRetention == null) {
        break missingId;
      }

      id = R.id.s_retention;
      SwitchCompat sRetention = ViewBindings.findChildViewById(rootView, id);
      if (sRetention == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_days_value;
      TextView tvDaysValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysValue == null) {
        break missingId;
      }

      id = R.id.tv_group;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_retention;
      TextView tvRetention = ViewBindings.findChildViewById(rootView, id);
      if (tvRetention == null) {
        break missingId;
      }

      id = R.id.tv_tip_message;
      TextView tvTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTipMessage == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new BcWidgetAddCameraRecordingRetentionBinding((ConstraintLayout) rootView, clDays,
          clRetention, sRetention, tvDays, tvDaysValue, tvGroup, tvRetention, tvTipMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
