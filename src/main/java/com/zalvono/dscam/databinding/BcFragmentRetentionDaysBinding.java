/*
 * Gives typed access to the bc_fragment_retention_days layout: a tip text view plus eight included
 * rows. Seven rows are bound with BcItemRetentionDayBinding and one with
 * BcItemRetentionCustomDayBinding. bind finds each row by id, wraps it in its nested binding right
 * away, and builds the object only once all nine children are found. The first missing id ends the
 * search with a NullPointerException. The inflate overloads inflate the layout unattached,
 * optionally add it to the parent by hand, and then call bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcFragmentRetentionDaysBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTipMessage;

  /**
   * This field has a different type from vItemCustomDays below: it is a
   * BcItemRetentionCustomDayBinding, while vItemCustomDays is one of the seven day rows.
   */
  @NonNull
  public final BcItemRetentionCustomDayBinding vCustomDay;

  /**
   * Fields, constructor parameters and lookups all follow id name order, not day count, so 120
   * comes before 14 and 7 comes after 60.
   */
  @NonNull
  public final BcItemRetentionDayBinding vItem120Days;

  @NonNull
  public final BcItemRetentionDayBinding vItem14Days;

  @NonNull
  public final BcItemRetentionDayBinding vItem30Days;

  @NonNull
  public final BcItemRetentionDayBinding vItem60Days;

  @NonNull
  public final BcItemRetentionDayBinding vItem7Days;

  @NonNull
  public final BcItemRetentionDayBinding vItem90Days;

  @NonNull
  public final BcItemRetentionDayBinding vItemCustomDays;

  /**
   * Private; reached only from bind, with arguments in the same name order as the fields.
   */
  private BcFragmentRetentionDaysBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTipMessage, @NonNull BcItemRetentionCustomDayBinding vCustomDay,
      @NonNull BcItemRetentionDayBinding vItem120Days,
      @NonNull BcItemRetentionDayBinding vItem14Days,
      @NonNull BcItemRetentionDayBinding vItem30Days,
      @NonNull BcItemRetentionDayBinding vItem60Days,
      @NonNull BcItemRetentionDayBinding vItem7Days,
      @NonNull BcItemRetentionDayBinding vItem90Days,
      @NonNull BcItemRetentionDayBinding vItemCustomDays) {
    this.rootView = rootView;
    this.tvTipMessage = tvTipMessage;
    this.vCustomDay = vCustomDay;
    this.vItem120Days = vItem120Days;
    this.vItem14Days = vItem14Days;
    this.vItem30Days = vItem30Days;
    this.vItem60Days = vItem60Days;
    this.vItem7Days = vItem7Days;
    this.vItem90Days = vItem90Days;
    this.vItemCustomDays = vItemCustomDays;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentRetentionDaysBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentRetentionDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root that bind expects. A
    // true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.bc_fragment_retention_days, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentRetentionDaysBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_tip_message;
      TextView tvTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTipMessage == null) {
        break missingId;
      }

      // Wrapped in its own binding right after the check, so anything that nested bind throws
      // leaves this method before v_item_120_days is looked up.
      id = R.id.v_custom_day;
      View vCustomDay = ViewBindings.findChildViewById(rootView, id);
      if (vCustomDay == null) {
        break missingId;
      }
      BcItemRetentionCustomDayBinding vCustomDayBinding = BcItemRetentionCustomDayBinding.bind(vCustomDay);

      // The order is fixed: with v_item_14_days and v_item_7_days both missing, the message names
      // v_item_14_days, because it is checked first.
      id = R.id.v_item_120_days;
      View vItem120Days = ViewBindings.findChildViewById(rootView, id);
      if (vItem120Days == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItem120DaysBinding = BcItemRetentionDayBinding.bind(vItem120Days);

      id = R.id.v_item_14_days;
      View vItem14Days = ViewBindings.findChildViewById(rootView, id);
      if (vItem14Days == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItem14DaysBinding = BcItemRetentionDayBinding.bind(vItem14Days);

      id = R.id.v_item_30_days;
      View vItem30Days = ViewBindings.findChildViewById(rootView, id);
      if (vItem30Days == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItem30DaysBinding = BcItemRetentionDayBinding.bind(vItem30Days);

      id = R.id.v_item_60_days;
      View vItem60Days = ViewBindings.findChildViewById(rootView, id);
      if (vItem60Days == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItem60DaysBinding = BcItemRetentionDayBinding.bind(vItem60Days);

      id = R.id.v_item_7_days;
      View vItem7Days = ViewBindings.findChildViewById(rootView, id);
      if (vItem7Days == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItem7DaysBinding = BcItemRetentionDayBinding.bind(vItem7Days);

      id = R.id.v_item_90_days;
      View vItem90Days = ViewBindings.findChildViewById(rootView, id);
      if (vItem90Days == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItem90DaysBinding = BcItemRetentionDayBinding.bind(vItem90Days);

      id = R.id.v_item_custom_days;
      View vItemCustomDays = ViewBindings.findChildViewById(rootView, id);
      if (vItemCustomDays == null) {
        break missingId;
      }
      BcItemRetentionDayBinding vItemCustomDaysBinding = BcItemRetentionDayBinding.bind(vItemCustomDays);

      // The cast happens last, so a root that is not a ConstraintLayout throws ClassCastException
      // even though every child was found.
      return new BcFragmentRetentionDaysBinding((ConstraintLayout) rootView, tvTipMessage,
          vCustomDayBinding, vItem120DaysBinding, vItem14DaysBinding, vItem30DaysBinding,
          vItem60DaysBinding, vItem7DaysBinding, vItem90DaysBinding, vItemCustomDaysBinding);
    }
    // Builds the message from the id left by the failed step, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
