/*
 * Binds item_setting_date_time, a LinearLayout holding two rows, each exposed not as a view but as
 * its own ItemSettingsTwoLineBinding. bind finds each row by id and then delegates to
 * ItemSettingsTwoLineBinding.bind, so the rows' inner views are checked as part of binding this
 * layout.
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

public final class ItemSettingDateTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its getRoot() is the view found under date_from, and its inner fields come from that row's own
   * lookups.
   */
  @NonNull
  public final ItemSettingsTwoLineBinding dateFrom;

  @NonNull
  public final ItemSettingsTwoLineBinding dateTo;

  private ItemSettingDateTimeBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingsTwoLineBinding dateFrom, @NonNull ItemSettingsTwoLineBinding dateTo) {
    this.rootView = rootView;
    this.dateFrom = dateFrom;
    this.dateTo = dateTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingDateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingDateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting_date_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingDateTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.date_from;
      View dateFrom = ViewBindings.findChildViewById(rootView, id);
      if (dateFrom == null) {
        break missingId;
      }
      // Called before date_to is looked up, so a missing view inside the first row throws from the
      // nested bind with the inner id, such as btn_next, before date_to is checked at all.
      ItemSettingsTwoLineBinding binding_dateFrom = ItemSettingsTwoLineBinding.bind(dateFrom);

      id = R.id.date_to;
      View dateTo = ViewBindings.findChildViewById(rootView, id);
      if (dateTo == null) {
        break missingId;
      }
      ItemSettingsTwoLineBinding binding_dateTo = ItemSettingsTwoLineBinding.bind(dateTo);

      return new ItemSettingDateTimeBinding((LinearLayout) rootView, binding_dateFrom,
          binding_dateTo);
    }
    // Only the two row ids can be reported here; views missing inside a row are reported by the
    // nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
