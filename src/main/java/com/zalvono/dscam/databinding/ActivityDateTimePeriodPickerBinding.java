/*
 * Binds the activity_date_time_period_picker layout, a ScrollView holding an any-time switch and
 * from and to period rows, to a typed object. inflate builds the tree and passes its root to bind.
 * bind looks up six ids in a fixed order and constructs the binding only if all are present;
 * otherwise it throws a NullPointerException naming the first one missing.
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

public final class ActivityDateTimePeriodPickerBinding implements ViewBinding {
  /**
   * Cast from the passed view in bind, so the layout's top element must be a ScrollView or binding
   * fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout layoutAnyTime;

  @NonNull
  public final ConstraintLayout layoutPeriodFrom;

  @NonNull
  public final ConstraintLayout layoutPeriodTo;

  @NonNull
  public final TextView periodFrom;

  @NonNull
  public final TextView periodTo;

  /**
   * This is android.widget.Switch, so the layout element with switch_any_time must be that class
   * or a subclass of it, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch switchAnyTime;

  private ActivityDateTimePeriodPickerBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout layoutAnyTime, @NonNull ConstraintLayout layoutPeriodFrom,
      @NonNull ConstraintLayout layoutPeriodTo, @NonNull TextView periodFrom,
      @NonNull TextView periodTo, @NonNull Switch switchAnyTime) {
    this.rootView = rootView;
    this.layoutAnyTime = layoutAnyTime;
    this.layoutPeriodFrom = layoutPeriodFrom;
    this.layoutPeriodTo = layoutPeriodTo;
    this.periodFrom = periodFrom;
    this.periodTo = periodTo;
    this.switchAnyTime = switchAnyTime;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDateTimePeriodPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDateTimePeriodPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; with attachToParent true the root is added
    // manually, so parent must not be null then.
    View root = inflater.inflate(R.layout.activity_date_time_period_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDateTimePeriodPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // R.id.layout_any_time and R.id.switch_any_time are also used by
    // ActivityDateTimePickerBinding; ids only need to be unique within one tree, so each class
    // finds its own views. Lookups stop at the first null, so earlier ids win when several are
    // missing.
    missingId: {
      id = R.id.layout_any_time;
      ConstraintLayout layoutAnyTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnyTime == null) {
        break missingId;
      }

      id = R.id.layout_period_from;
      ConstraintLayout layoutPeriodFrom = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeriodFrom == null) {
        break missingId;
      }

      id = R.id.layout_period_to;
      ConstraintLayout layoutPeriodTo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeriodTo == null) {
        break missingId;
      }

      id = R.id.period_from;
      TextView periodFrom = ViewBindings.findChildViewById(rootView, id);
      if (periodFrom == null) {
        break missingId;
      }

      id = R.id.period_to;
      TextView periodTo = ViewBindings.findChildViewById(rootView, id);
      if (periodTo == null) {
        break missingId;
      }

      id = R.id.switch_any_time;
      Switch switchAnyTime = ViewBindings.findChildViewById(rootView, id);
      if (switchAnyTime == null) {
        break missingId;
      }

      return new ActivityDateTimePeriodPickerBinding((ScrollView) rootView, layoutAnyTime,
          layoutPeriodFrom, layoutPeriodTo, periodFrom, periodTo, switchAnyTime);
    }
    // A missing period_to, for example, gives "Missing required view with ID:
    // package:id/period_to".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
