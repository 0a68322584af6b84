/*
 * Binds the bc_fragment_bulletin layout: a LinearLayout root with a TabLayout, a ViewPager2 and a
 * plain anchor view. The inflate overloads inflate the layout and call bind. bind finds the three
 * children by id in a fixed order and builds the binding, or throws an exception that names the
 * first absent id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dscam.R;

public final class BcFragmentBulletinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class with the id bc_snackbar_anchor satisfies the
   * lookup.
   */
  @NonNull
  public final View bcSnackbarAnchor;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private BcFragmentBulletinBinding(@NonNull LinearLayout rootView,
      @NonNull View bcSnackbarAnchor, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.bcSnackbarAnchor = bcSnackbarAnchor;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentBulletinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentBulletinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, if any, only sets layout params, and a true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.bc_fragment_bulletin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentBulletinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With bc_snackbar_anchor and pager found but tab_layout absent, id still holds
    // R.id.tab_layout at the break, so the message names tab_layout.
    missingId: {
      id = R.id.bc_snackbar_anchor;
      View bcSnackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bcSnackbarAnchor == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new BcFragmentBulletinBinding((LinearLayout) rootView, bcSnackbarAnchor, pager,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
