/*
 * Binds the item_online_license_list layout, a ConstraintLayout row with license key and expiry
 * date texts and a quota icon. The inflate overloads build the row and call bind. bind looks up
 * the expiry date, key and icon in that order, and either constructs the binding or throws
 * NullPointerException naming the first id not found.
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

public final class ItemOnlineLicenseListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView licenseExpiredDate;

  @NonNull
  public final TextView licenseKey;

  @NonNull
  public final ImageView licenseQuotaIcon;

  private ItemOnlineLicenseListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView licenseExpiredDate, @NonNull TextView licenseKey,
      @NonNull ImageView licenseQuotaIcon) {
    this.rootView = rootView;
    this.licenseExpiredDate = licenseExpiredDate;
    this.licenseKey = licenseKey;
    this.licenseQuotaIcon = licenseQuotaIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineLicenseListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the row is returned unattached, with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnlineLicenseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, not parent; addView attaches it
    // afterwards and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_online_license_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineLicenseListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The expiry date is checked first, so if every child is absent, the message names
      // license_expired_date.
      TextView licenseExpiredDate = ViewBindings.findChildViewById(rootView, R.id.license_expired_date);
      if (licenseExpiredDate == null) {
        id = R.id.license_expired_date;
        break missingId;
      }

      TextView licenseKey = ViewBindings.findChildViewById(rootView, R.id.license_key);
      if (licenseKey == null) {
        id = R.id.license_key;
        break missingId;
      }

      ImageView licenseQuotaIcon = ViewBindings.findChildViewById(rootView, R.id.license_quota_icon);
      if (licenseQuotaIcon == null) {
        id = R.id.license_quota_icon;
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new ItemOnlineLicenseListBinding((ConstraintLayout) rootView, licenseExpiredDate,
          licenseKey, licenseQuotaIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
