/*
 * Holds typed references to the views of the activity_license_scan layout: a close button, count
 * and result texts, a camera preview, and a scan bar and box. Both inflate overloads inflate the
 * layout detached, add it to a parent if asked, and pass the root to bind. bind is the only place
 * that resolves child ids. It checks the six required children in a fixed order and either returns
 * a fully filled instance or throws, so an instance never holds a null field.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityLicenseScanBinding implements ViewBinding {
  /**
   * This is the same object that bind received, cast to ConstraintLayout; getRoot hands it back.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout closeBtn;

  @NonNull
  public final TextView count;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final TextView result;

  @NonNull
  public final View scanBar;

  @NonNull
  public final ImageView scanBox;

  private ActivityLicenseScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout closeBtn, @NonNull TextView count, @NonNull PreviewView preview,
      @NonNull TextView result, @NonNull View scanBar, @NonNull ImageView scanBox) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.count = count;
    this.preview = preview;
    this.result = result;
    this.scanBar = scanBar;
    this.scanBox = scanBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params. The addView below does the attaching, and a null parent with attachToParent true
    // fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_license_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close_btn;
      // findChildViewById takes its target type from the variable, so a view of another class
      // under close_btn throws ClassCastException here instead of returning null.
      ConstraintLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.scan_bar;
      View scanBar = ViewBindings.findChildViewById(rootView, id);
      if (scanBar == null) {
        break missingId;
      }

      id = R.id.scan_box;
      ImageView scanBox = ViewBindings.findChildViewById(rootView, id);
      if (scanBox == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityLicenseScanBinding((ConstraintLayout) rootView, closeBtn, count, preview,
          result, scanBar, scanBox);
    }
    // If close_btn and count are found but preview is not, id still holds R.id.preview, and the
    // message ends with its full name in package:id/preview form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
