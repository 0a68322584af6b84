/*
 * Wraps the views of the license-info form: five TextField inputs for account, address, model,
 * password and serial, plus an info text view, all inside a ScrollView root. inflate creates the
 * layout detached and calls bind, which resolves every view by id and passes them to the private
 * constructor. Because only bind constructs instances and it stops at the first absent id, each
 * public field refers to a real view for the binding's whole life.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.ui.TextField;

public final class FragmentLicenseAddInfoBinding implements ViewBinding {
  /**
   * The layout's top view itself, returned by getRoot; callers hand this to the fragment as its
   * content view.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextField account;

  @NonNull
  public final TextField address;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextField model;

  @NonNull
  public final TextField password;

  @NonNull
  public final TextField serial;

  private FragmentLicenseAddInfoBinding(@NonNull ScrollView rootView, @NonNull TextField account,
      @NonNull TextField address, @NonNull TextView info, @NonNull TextField model,
      @NonNull TextField password, @NonNull TextField serial) {
    this.rootView = rootView;
    this.account = account;
    this.address = address;
    this.info = info;
    this.model = model;
    this.password = password;
    this.serial = serial;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseAddInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseAddInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attach false and then addView so that root is always the inflated ScrollView, which
    // bind requires. An attaching inflate would return the parent instead. A given parent still
    // shapes the layout params; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_license_add_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseAddInfoBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Checks run in alphabetical order of id names, not screen order. If both model and serial are
    // missing, the block breaks at model and the message reports model, so fixing one missing id
    // may reveal the next.
    missingId: {
      id = R.id.account;
      TextField account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.address;
      TextField address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.info;
      // Only info is a plain TextView; the other five entries must be TextField instances, or the
      // typed lookup fails.
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.model;
      TextField model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.password;
      TextField password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.serial;
      TextField serial = ViewBindings.findChildViewById(rootView, id);
      if (serial == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all six views resolve; a layout whose top view
      // is another type throws ClassCastException here.
      return new FragmentLicenseAddInfoBinding((ScrollView) rootView, account, address, info, model,
          password, serial);
    }
    // Only a failed lookup reaches this; the id's resource name makes the NullPointerException
    // identify the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
