/*
 * Binds the activity_date_time_picker layout, a ScrollView with date and time descriptions, a
 * date-time row and an any-time switch, to a typed object. inflate builds the tree and hands its
 * root to bind. bind checks five ids in a fixed order and builds the binding only when every one
 * is found; otherwise it throws naming the first id it could not find.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityDateTimePickerBinding implements ViewBinding {
  /**
   * bind casts the passed view to ScrollView, so any other top-level type fails with
   * ClassCastException before the object is built.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dateDesc;

  @NonNull
  public final ConstraintLayout layoutAnyTime;

  @NonNull
  public final ConstraintLayout layoutDateTime;

  @NonNull
  public final Switch switchAnyTime;

  @NonNull
  public final TextView timeDesc;

  private ActivityDateTimePickerBinding(@NonNull ScrollView rootView, @NonNull TextView dateDesc,
      @NonNull ConstraintLayout layoutAnyTime, @NonNull ConstraintLayout layoutDateTime,
      @NonNull Switch switchAnyTime, @NonNull TextView timeDesc) {
    this.rootView = rootView;
    this.dateDesc = dateDesc;
    this.layoutAnyTime = layoutAnyTime;
    this.layoutDateTime = layoutDateTime;
    this.switchAnyTime = switchAnyTime;
    this.timeDesc = timeDesc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only provides layout parameters; attaching is done with
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDateTimePickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checked in order date_desc, layout_any_time, layout_date_time, switch_any_time, time_desc;
    // if date_desc and time_desc are both absent, only date_desc is reported.
    missingId: {
      id = R.id.date_desc;
      TextView dateDesc = ViewBindings.findChildViewById(rootView, id);
      if (dateDesc == null) {
        break missingId;
      }

      id = R.id.layout_any_time;
      ConstraintLayout layoutAnyTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnyTime == null) {
        break missingId;
      }

      id = R.id.layout_date_time;
      ConstraintLayout layoutDateTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateTime == null) {
        break missingId;
      }

      id = R.id.switch_any_time;
      Switch switchAnyTime = ViewBindings.findChildViewById(rootView, id);
      if (switchAnyTime == null) {
        break missingId;
      }

      id = R.id.time_desc;
      TextView timeDesc = ViewBindings.findChildViewById(rootView, id);
      if (timeDesc == null) {
        break missingId;
      }

      return new ActivityDateTimePickerBinding((ScrollView) rootView, dateDesc, layoutAnyTime,
          layoutDateTime, switchAnyTime, timeDesc);
    }
    // The resource name has the form package:id/entry, so a missing time_desc reads "Missing
    // required view with ID: package:id/time_desc".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
