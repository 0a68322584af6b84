/*
 * Wraps the views of the license-agreement layout. A static inflate builds the layout, and bind
 * looks up the agree button, the bottom toolbar and the disagree button by id. The private
 * constructor then stores them in final fields. Every instance comes through bind, so each field
 * is non-null once an object exists; a layout missing any of the three ids fails in bind and never
 * yields a partial binding.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FragmentLicenseAddAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button agree;

  @NonNull
  public final Toolbar bottomBar;

  @NonNull
  public final Button disagree;

  private FragmentLicenseAddAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button agree, @NonNull Toolbar bottomBar, @NonNull Button disagree) {
    this.rootView = rootView;
    this.agree = agree;
    this.bottomBar = bottomBar;
    this.disagree = disagree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseAddAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseAddAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach as false even when a parent is given, because LayoutInflater returns the
    // parent, not the new view, when asked to attach. Adding the view by hand keeps root pointing
    // at the layout's own top view, which bind needs, while a given parent still supplies layout
    // params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_license_add_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseAddAgreementBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Lookups run in alphabetical order of the id names, so if both bottom_bar and disagree are
    // missing, the message names bottom_bar.
    missingId: {
      id = R.id.agree;
      Button agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      Toolbar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.disagree;
      Button disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException here, after all three lookups succeed.
      return new FragmentLicenseAddAgreementBinding((ConstraintLayout) rootView, agree, bottomBar,
          disagree);
    }
    // Reached only through a break; getResourceName turns the numeric id into a name of the form
    // package:id/entry so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
