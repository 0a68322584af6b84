/*
 * Binds the item_offline_license_list layout, a RelativeLayout row with four TextViews for ip,
 * model, operation and state, plus a quota icon image. The inflate overloads create the row and
 * delegate to bind. bind resolves each child id in order and constructs the binding once all five
 * are found; otherwise it throws NullPointerException naming the first missing id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemOfflineLicenseListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView offlineLicenseIp;

  @NonNull
  public final TextView offlineLicenseModel;

  @NonNull
  public final TextView offlineLicenseOperation;

  @NonNull
  public final ImageView offlineLicenseQuotaIcon;

  @NonNull
  public final TextView offlineLicenseState;

  private ItemOfflineLicenseListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView offlineLicenseIp, @NonNull TextView offlineLicenseModel,
      @NonNull TextView offlineLicenseOperation, @NonNull ImageView offlineLicenseQuotaIcon,
      @NonNull TextView offlineLicenseState) {
    this.rootView = rootView;
    this.offlineLicenseIp = offlineLicenseIp;
    this.offlineLicenseModel = offlineLicenseModel;
    this.offlineLicenseOperation = offlineLicenseOperation;
    this.offlineLicenseQuotaIcon = offlineLicenseQuotaIcon;
    this.offlineLicenseState = offlineLicenseState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineLicenseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the row has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineLicenseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed because inflating with attach true would return parent instead of the new
    // root; addView then attaches when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_offline_license_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineLicenseListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // findChildViewById searches the views under rootView and returns null if the id is absent,
      // which the check below turns into a jump out of the labeled block.
      TextView offlineLicenseIp = ViewBindings.findChildViewById(rootView, R.id.offline_license_ip);
      if (offlineLicenseIp == null) {
        id = R.id.offline_license_ip;
        break missingId;
      }

      TextView offlineLicenseModel = ViewBindings.findChildViewById(rootView, R.id.offline_license_model);
      if (offlineLicenseModel == null) {
        id = R.id.offline_license_model;
        break missingId;
      }

      TextView offlineLicenseOperation = ViewBindings.findChildViewById(rootView, R.id.offline_license_operation);
      if (offlineLicenseOperation == null) {
        id = R.id.offline_license_operation;
        break missingId;
      }

      // The quota icon is the only ImageView; a view with this id of another type fails with
      // ClassCastException at this assignment rather than being reported as missing.
      ImageView offlineLicenseQuotaIcon = ViewBindings.findChildViewById(rootView, R.id.offline_license_quota_icon);
      if (offlineLicenseQuotaIcon == null) {
        id = R.id.offline_license_quota_icon;
        break missingId;
      }

      TextView offlineLicenseState = ViewBindings.findChildViewById(rootView, R.id.offline_license_state);
      if (offlineLicenseState == null) {
        id = R.id.offline_license_state;
        break missingId;
      }

      return new ItemOfflineLicenseListBinding((RelativeLayout) rootView, offlineLicenseIp,
          offlineLicenseModel, offlineLicenseOperation, offlineLicenseQuotaIcon,
          offlineLicenseState);
    }
    // Reached only through a break, so id always holds the id that failed; its resource name, for
    // example one ending in id/offline_license_state, becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
