/*
 * Wraps the license-list layout, whose LinearLayout root holds one OnlineLicenseListView. inflate
 * builds the layout detached, attaches it by hand if asked, and calls bind. bind finds the list by
 * its id and stores it with the root, or throws naming license_list.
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
import com.zalvono.dscam.views.OnlineLicenseListView;

public final class FragmentLicenseListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view exposed, found by id license_list; its type must be OnlineLicenseListView,
   * or the lookup fails with ClassCastException.
   */
  @NonNull
  public final OnlineLicenseListView licenseList;

  private FragmentLicenseListBinding(@NonNull LinearLayout rootView,
      @NonNull OnlineLicenseListView licenseList) {
    this.rootView = rootView;
    this.licenseList = licenseList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the LinearLayout itself; an attaching inflate
    // would return the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_license_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // With a single required view, a failure here can only name license_list.
    missingId: {
      id = R.id.license_list;
      OnlineLicenseListView licenseList = ViewBindings.findChildViewById(rootView, id);
      if (licenseList == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentLicenseListBinding((LinearLayout) rootView, licenseList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
