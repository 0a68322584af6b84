/*
 * Binds a ConstraintLayout row with an ImageView named ivRadio and a TextView named tvItem.
 * Inflate builds the row and passes it to bind, which resolves both children once and stores them
 * in public final fields tied to that one view tree.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcItemRetentionDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRadio;

  @NonNull
  public final TextView tvItem;

  private BcItemRetentionDayBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ImageView ivRadio,
                                    @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.ivRadio = ivRadio;
    this.tvItem = tvItem;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the row's root layout params are
   * not set from any container.
   */
  @NonNull
  public static BcItemRetentionDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcItemRetentionDayBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
    View root = inflater.inflate(R.layout.bc_item_retention_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcItemRetentionDayBinding bind(@NonNull View rootView) {
    // Lookups run ivRadio then tvItem; the first null breaks to the error path with id still set
    // to that view, so a row missing both reports only iv_radio.
    int id;
    missingId: {
      id = R.id.iv_radio;
      ImageView ivRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivRadio == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      return new BcItemRetentionDayBinding((ConstraintLayout) rootView, ivRadio, tvItem);
    }
    // This line is reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
