/*
 * Binds a ConstraintLayout row holding an EditText, a TextView and a plain View by id. Inflate
 * produces the tree, and bind looks the three views up in a fixed order, failing on the first that
 * is absent, so callers can read and change them through the public final fields.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcItemRetentionCustomDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etCustomDays;

  @NonNull
  public final TextView tvCustomDays;

  @NonNull
  public final View vUnderline;

  private BcItemRetentionCustomDayBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull EditText etCustomDays,
                                          @NonNull TextView tvCustomDays,
                                          @NonNull View vUnderline) {
    this.rootView = rootView;
    this.etCustomDays = etCustomDays;
    this.tvCustomDays = tvCustomDays;
    this.vUnderline = vUnderline;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcItemRetentionCustomDayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemRetentionCustomDayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the parent's layout params while
    // leaving attachment to the caller's flag.
    View root = inflater.inflate(R.layout.bc_item_retention_custom_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemRetentionCustomDayBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a lookup returns null it still holds the id
    // that failed. For example, if et_custom_days is found but tv_custom_days is not, the message
    // names tv_custom_days and v_underline is never looked up.
    int id;
    missingId: {
      id = R.id.et_custom_days;
      EditText etCustomDays = ViewBindings.findChildViewById(rootView, id);
      if (etCustomDays == null) {
        break missingId;
      }

      id = R.id.tv_custom_days;
      TextView tvCustomDays = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomDays == null) {
        break missingId;
      }

      id = R.id.v_underline;
      View vUnderline = ViewBindings.findChildViewById(rootView, id);
      if (vUnderline == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root has another type throws
      // ClassCastException here.
      return new BcItemRetentionCustomDayBinding((ConstraintLayout) rootView, etCustomDays,
          tvCustomDays, vUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
