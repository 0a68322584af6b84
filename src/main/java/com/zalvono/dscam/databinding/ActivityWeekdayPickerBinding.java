/*
 * Holds direct references to the views of the weekday picker layout, so callers can reach each day
 * checkbox, each day row container, the weekend, workday and any-day containers and the any-day
 * switch without repeated lookups. Instances come only from bind, either directly or through an
 * inflate overload that first inflates the layout. bind looks up twenty descendant views by id in
 * a fixed order and stops at the first one absent, naming it in a NullPointerException. When all
 * are found, it casts the root to LinearLayout and passes every view to the private constructor,
 * which stores them in final fields.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * Every field is final and assigned once in the constructor, so a binding keeps pointing at the
 * views found at bind time even if the hierarchy is changed later.
 */
public final class ActivityWeekdayPickerBinding implements ViewBinding {
  /**
   * The root passed to bind, typed as LinearLayout because bind casts it to that type; kept
   * private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The seven checkbox fields are each a descendant of the root found by id in bind; none of them
   * is the root itself.
   */
  @NonNull
  public final CheckBox checkboxFriday;

  @NonNull
  public final CheckBox checkboxMonday;

  @NonNull
  public final CheckBox checkboxSaturday;

  @NonNull
  public final CheckBox checkboxSunday;

  @NonNull
  public final CheckBox checkboxThursday;

  @NonNull
  public final CheckBox checkboxTuesday;

  @NonNull
  public final CheckBox checkboxWednesday;

  @NonNull
  public final ConstraintLayout layoutAnyDay;

  /**
   * A LinearLayout, unlike the per-day row fields below, which are ConstraintLayouts; bind assigns
   * each lookup to its field's type, so the layout must use matching view types.
   */
  @NonNull
  public final LinearLayout layoutWeekdayList;

  @NonNull
  public final ConstraintLayout layoutWeekdayListFriday;

  @NonNull
  public final ConstraintLayout layoutWeekdayListMonday;

  @NonNull
  public final ConstraintLayout layoutWeekdayListSaturday;

  @NonNull
  public final ConstraintLayout layoutWeekdayListSunday;

  @NonNull
  public final ConstraintLayout layoutWeekdayListThursday;

  @NonNull
  public final ConstraintLayout layoutWeekdayListTuesday;

  @NonNull
  public final ConstraintLayout layoutWeekdayListWednesday;

  @NonNull
  public final ConstraintLayout layoutWeekend;

  @NonNull
  public final LinearLayout layoutWeekendWorkday;

  @NonNull
  public final ConstraintLayout layoutWorkday;

  /**
   * Declared as android.widget.Switch, so the view carrying this id must be a Switch or a subclass
   * of it.
   */
  @NonNull
  public final Switch switchAnyDay;

  /**
   * Private, so every instance is built by bind after each argument has been checked for null.
   */
  private ActivityWeekdayPickerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxFriday, @NonNull CheckBox checkboxMonday,
      @NonNull CheckBox checkboxSaturday, @NonNull CheckBox checkboxSunday,
      @NonNull CheckBox checkboxThursday, @NonNull CheckBox checkboxTuesday,
      @NonNull CheckBox checkboxWednesday, @NonNull ConstraintLayout layoutAnyDay,
      @NonNull LinearLayout layoutWeekdayList,
      @NonNull ConstraintLayout layoutWeekdayListFriday,
      @NonNull ConstraintLayout layoutWeekdayListMonday,
      @NonNull ConstraintLayout layoutWeekdayListSaturday,
      @NonNull ConstraintLayout layoutWeekdayListSunday,
      @NonNull ConstraintLayout layoutWeekdayListThursday,
      @NonNull ConstraintLayout layoutWeekdayListTuesday,
      @NonNull ConstraintLayout layoutWeekdayListWednesday,
      @NonNull ConstraintLayout layoutWeekend, @NonNull LinearLayout layoutWeekendWorkday,
      @NonNull ConstraintLayout layoutWorkday, @NonNull Switch switchAnyDay) {
    this.rootView = rootView;
    this.checkboxFriday = checkboxFriday;
    this.checkboxMonday = checkboxMonday;
    this.checkboxSaturday = checkboxSaturday;
    this.checkboxSunday = checkboxSunday;
    this.checkboxThursday = checkboxThursday;
    this.checkboxTuesday = checkboxTuesday;
    this.checkboxWednesday = checkboxWednesday;
    this.layoutAnyDay = layoutAnyDay;
    this.layoutWeekdayList = layoutWeekdayList;
    this.layoutWeekdayListFriday = layoutWeekdayListFriday;
    this.layoutWeekdayListMonday = layoutWeekdayListMonday;
    this.layoutWeekdayListSaturday = layoutWeekdayListSaturday;
    this.layoutWeekdayListSunday = layoutWeekdayListSunday;
    this.layoutWeekdayListThursday = layoutWeekdayListThursday;
    this.layoutWeekdayListTuesday = layoutWeekdayListTuesday;
    this.layoutWeekdayListWednesday = layoutWeekdayListWednesday;
    this.layoutWeekend = layoutWeekend;
    this.layoutWeekendWorkday = layoutWeekendWorkday;
    this.layoutWorkday = layoutWorkday;
    this.switchAnyDay = switchAnyDay;
  }

  /**
   * Returns the same object bind received; on the inflate path that is the root inflated from
   * activity_weekday_picker.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityWeekdayPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can supply layout params; attaching is done
   * separately with addView. This way the view passed to bind is the layout's own root rather than
   * the parent. With attachToParent true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ActivityWeekdayPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_weekday_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeekdayPickerBinding bind(@NonNull View rootView) {
    // Holds the most recently tried resource id, so after a break it identifies exactly the view
    // that was missing.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the constructor call and
    // landing on the error path below. Example: if checkbox_friday and checkbox_monday are found
    // but checkbox_saturday is not, the break leaves id = R.id.checkbox_saturday, and the
    // exception names that resource.
    missingId: {
      id = R.id.checkbox_friday;
      // findChildViewById searches below rootView, not rootView itself, so the id must sit on a
      // descendant for the lookup to succeed.
      CheckBox checkboxFriday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFriday == null) {
        break missingId;
      }

      id = R.id.checkbox_monday;
      CheckBox checkboxMonday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMonday == null) {
        break missingId;
      }

      id = R.id.checkbox_saturday;
      CheckBox checkboxSaturday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSaturday == null) {
        break missingId;
      }

      id = R.id.checkbox_sunday;
      CheckBox checkboxSunday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSunday == null) {
        break missingId;
      }

      id = R.id.checkbox_thursday;
      CheckBox checkboxThursday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxThursday == null) {
        break missingId;
      }

      id = R.id.checkbox_tuesday;
      CheckBox checkboxTuesday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxTuesday == null) {
        break missingId;
      }

      id = R.id.checkbox_wednesday;
      CheckBox checkboxWednesday = ViewBindings.findChildViewById(rootView, id);
      if (checkboxWednesday == null) {
        break missingId;
      }

      // Lookup order matters only when several views are absent: the first missing one in this
      // sequence is the one reported.
      id = R.id.layout_any_day;
      ConstraintLayout layoutAnyDay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnyDay == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list;
      LinearLayout layoutWeekdayList = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayList == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_friday;
      ConstraintLayout layoutWeekdayListFriday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListFriday == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_monday;
      ConstraintLayout layoutWeekdayListMonday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListMonday == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_saturday;
      ConstraintLayout layoutWeekdayListSaturday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListSaturday == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_sunday;
      ConstraintLayout layoutWeekdayListSunday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListSunday == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_thursday;
      ConstraintLayout layoutWeekdayListThursday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListThursday == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_tuesday;
      ConstraintLayout layoutWeekdayListTuesday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListTuesday == null) {
        break missingId;
      }

      id = R.id.layout_weekday_list_wednesday;
      ConstraintLayout layoutWeekdayListWednesday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayListWednesday == null) {
        break missingId;
      }

      id = R.id.layout_weekend;
      ConstraintLayout layoutWeekend = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekend == null) {
        break missingId;
      }

      id = R.id.layout_weekend_workday;
      LinearLayout layoutWeekendWorkday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekendWorkday == null) {
        break missingId;
      }

      id = R.id.layout_workday;
      ConstraintLayout layoutWorkday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWorkday == null) {
        break missingId;
      }

      id = R.id.switch_any_day;
      // Assigning the result to a Switch local casts the found view; a view of another type under
      // this id throws ClassCastException instead of the missing-view error.
      Switch switchAnyDay = ViewBindings.findChildViewById(rootView, id);
      if (switchAnyDay == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded, so every @NonNull field receives a real
      // view; a root that is not a LinearLayout fails the cast here.
      return new ActivityWeekdayPickerBinding((LinearLayout) rootView, checkboxFriday,
          checkboxMonday, checkboxSaturday, checkboxSunday, checkboxThursday, checkboxTuesday,
          checkboxWednesday, layoutAnyDay, layoutWeekdayList, layoutWeekdayListFriday,
          layoutWeekdayListMonday, layoutWeekdayListSaturday, layoutWeekdayListSunday,
          layoutWeekdayListThursday, layoutWeekdayListTuesday, layoutWeekdayListWednesday,
          layoutWeekend, layoutWeekendWorkday, layoutWorkday, switchAnyDay);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time when the layout lacks a required view, before any field could be used;
    // the unchecked exception needs no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
