/*
 * Binds a LinearLayout holding three included rows for date, time and weekday filters, each
 * exposed as its own ItemSettingsTwoLineBinding rather than as a raw view. bind finds each
 * included root by id, wraps it by calling ItemSettingsTwoLineBinding.bind, and only then moves on
 * to the next id.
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

public final class ItemFilterDateTimeWeekdayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding over the row found under date_filter; that row's own child views are reached
   * through it.
   */
  @NonNull
  public final ItemSettingsTwoLineBinding dateFilter;

  @NonNull
  public final ItemSettingsTwoLineBinding timeFilter;

  @NonNull
  public final ItemSettingsTwoLineBinding weekdayFilter;

  private ItemFilterDateTimeWeekdayBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingsTwoLineBinding dateFilter,
      @NonNull ItemSettingsTwoLineBinding timeFilter,
      @NonNull ItemSettingsTwoLineBinding weekdayFilter) {
    this.rootView = rootView;
    this.dateFilter = dateFilter;
    this.timeFilter = timeFilter;
    this.weekdayFilter = weekdayFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterDateTimeWeekdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterDateTimeWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_date_time_weekday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterDateTimeWeekdayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_filter;
      // Looked up as a plain View because it is the root of an included layout, which the nested
      // bind below interprets.
      View dateFilter = ViewBindings.findChildViewById(rootView, id);
      if (dateFilter == null) {
        break missingId;
      }
      // Runs before the time lookup, so a failure inside the nested bind comes from there and not
      // from the missing-id message at the end of this method.
      ItemSettingsTwoLineBinding binding_dateFilter = ItemSettingsTwoLineBinding.bind(dateFilter);

      id = R.id.time_filter;
      View timeFilter = ViewBindings.findChildViewById(rootView, id);
      if (timeFilter == null) {
        break missingId;
      }
      ItemSettingsTwoLineBinding binding_timeFilter = ItemSettingsTwoLineBinding.bind(timeFilter);

      id = R.id.weekday_filter;
      View weekdayFilter = ViewBindings.findChildViewById(rootView, id);
      if (weekdayFilter == null) {
        break missingId;
      }
      ItemSettingsTwoLineBinding binding_weekdayFilter = ItemSettingsTwoLineBinding.bind(weekdayFilter);

      // All three nested bindings are complete at this point; the root must be a LinearLayout for
      // the cast to succeed.
      return new ItemFilterDateTimeWeekdayBinding((LinearLayout) rootView, binding_dateFilter,
          binding_timeFilter, binding_weekdayFilter);
    }
    // Only reached through a break, so id names the first of date_filter, time_filter or
    // weekday_filter that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
