/*
 * Wraps the inflated fragment_offline_license_list layout, whose root is itself the
 * OfflineLicenseListView, so callers reach that view through a typed field instead of an ID
 * lookup. Both inflate overloads route through bind, which does no child search and only casts the
 * root.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.OfflineLicenseListView;

public final class FragmentOfflineLicenseListBinding implements ViewBinding {
  @NonNull
  private final OfflineLicenseListView rootView;

  @NonNull
  public final OfflineLicenseListView fragmentOfflineLicenseList;

  private FragmentOfflineLicenseListBinding(@NonNull OfflineLicenseListView rootView,
      @NonNull OfflineLicenseListView fragmentOfflineLicenseList) {
    this.rootView = rootView;
    this.fragmentOfflineLicenseList = fragmentOfflineLicenseList;
  }

  @Override
  @NonNull
  public OfflineLicenseListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineLicenseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineLicenseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params, and attaching is left to addView below,
    // so a true attachToParent with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_offline_license_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineLicenseListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and the public field are the same object, and a root of any other class fails here
    // with ClassCastException.
    OfflineLicenseListView fragmentOfflineLicenseList = (OfflineLicenseListView) rootView;

    return new FragmentOfflineLicenseListBinding((OfflineLicenseListView) rootView,
        fragmentOfflineLicenseList);
  }
}
