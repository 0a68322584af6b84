/*
 * Wraps the views of the license-server picker layout: a ListView of servers, a title text and a
 * shadow view over the list, under a ConstraintLayout root. inflate creates the layout and passes
 * its root to bind. bind looks up the three ids in turn and stores the results in final fields
 * through the private constructor, or throws naming the first id it cannot find.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FragmentLicenseAddServerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View listTopShadow;

  /**
   * A plain ListView, so items come from whatever adapter the owning code sets; this class only
   * holds the reference.
   */
  @NonNull
  public final ListView serverList;

  @NonNull
  public final TextView title;

  private FragmentLicenseAddServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View listTopShadow, @NonNull ListView serverList, @NonNull TextView title) {
    this.rootView = rootView;
    this.listTopShadow = listTopShadow;
    this.serverList = serverList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseAddServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseAddServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; the view is attached afterwards by
    // addView so bind gets the inflated root rather than the parent. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_license_add_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseAddServerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Order is list_top_shadow, server_list, then title; the first absent id ends the block, and
    // later ids are not looked up.
    missingId: {
      id = R.id.list_top_shadow;
      View listTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (listTopShadow == null) {
        break missingId;
      }

      id = R.id.server_list;
      ListView serverList = ViewBindings.findChildViewById(rootView, id);
      if (serverList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type throws ClassCastException after the
      // lookups pass.
      return new FragmentLicenseAddServerBinding((ConstraintLayout) rootView, listTopShadow,
          serverList, title);
    }
    // Builds the message from the id's resource name, for example a name ending in id/server_list
    // when the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
