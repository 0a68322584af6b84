/*
 * Wraps the views of the license code screen: an add image button with its text label, a scan
 * control, a SwipeListView of codes and a shadow view above the list. inflate builds the layout
 * and hands its root to bind. bind finds all five views by id under that root and passes them to
 * the private constructor. If any id is missing, bind throws before an instance exists, so callers
 * never see a binding with an unset field.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.SwipeListView;

public final class FragmentLicenseAddCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final TextView btnAddText;

  /**
   * Typed as ConstraintLayout, so the view with id btn_scan must be that layout type; if it is
   * not, the generic lookup in bind fails with ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final ConstraintLayout btnScan;

  @NonNull
  public final SwipeListView codeList;

  @NonNull
  public final View listTopShadow;

  private FragmentLicenseAddCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnAdd, @NonNull TextView btnAddText, @NonNull ConstraintLayout btnScan,
      @NonNull SwipeListView codeList, @NonNull View listTopShadow) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnAddText = btnAddText;
    this.btnScan = btnScan;
    this.codeList = codeList;
    this.listTopShadow = listTopShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseAddCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseAddCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand so that bind receives the layout's own root rather than
    // the parent that an attaching inflate would return. A null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_license_add_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseAddCodeBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Each lookup that finds nothing breaks out with id still holding that view's id. Example:
    // btn_add and btn_add_text are present but btn_scan is absent, so the block exits at the third
    // check and the error names btn_scan; code_list is never searched.
    missingId: {
      id = R.id.btn_add;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_add_text;
      TextView btnAddText = ViewBindings.findChildViewById(rootView, id);
      if (btnAddText == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ConstraintLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.code_list;
      SwipeListView codeList = ViewBindings.findChildViewById(rootView, id);
      if (codeList == null) {
        break missingId;
      }

      id = R.id.list_top_shadow;
      View listTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (listTopShadow == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires the layout's top view to be
      // a ConstraintLayout.
      return new FragmentLicenseAddCodeBinding((ConstraintLayout) rootView, btnAdd, btnAddText,
          btnScan, codeList, listTopShadow);
    }
    // getResourceName converts the id into a readable name for the message; an id unknown to the
    // resources would throw there instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
