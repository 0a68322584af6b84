/*
 * Gives typed access to the activity_camera_add_qr_code_scanner layout: a ConstraintLayout root
 * with a tips button, a close area, a camera preview, a scan bar and a scan box image. Callers
 * either inflate the layout through inflate or pass a root that is already inflated to bind. bind
 * finds the five children in order and throws on the first one missing, so the fields are non-null
 * after construction.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSButton;

public final class ActivityCameraAddQrCodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SVSButton addQrCodeShowTipsBtn;

  /**
   * The close control is itself a ConstraintLayout, so click handling is attached to that
   * container, not to a button.
   */
  @NonNull
  public final ConstraintLayout close;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final View scanBar;

  @NonNull
  public final ImageView scanBox;

  /**
   * Private, so bind is the only place instances are created.
   */
  private ActivityCameraAddQrCodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVSButton addQrCodeShowTipsBtn, @NonNull ConstraintLayout close,
      @NonNull PreviewView preview, @NonNull View scanBar, @NonNull ImageView scanBox) {
    this.rootView = rootView;
    this.addQrCodeShowTipsBtn = addQrCodeShowTipsBtn;
    this.close = close;
    this.preview = preview;
    this.scanBar = scanBar;
    this.scanBox = scanBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraAddQrCodeScannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraAddQrCodeScannerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only gives layout params, then adds the root when asked;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_camera_add_qr_code_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraAddQrCodeScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so a break carries the id of the view that was not found.
    missingId: {
      id = R.id.add_qr_code_show_tips_btn;
      SVSButton addQrCodeShowTipsBtn = ViewBindings.findChildViewById(rootView, id);
      if (addQrCodeShowTipsBtn == null) {
        break missingId;
      }

      id = R.id.close;
      ConstraintLayout close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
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

      // The root must be a ConstraintLayout; any other type makes this cast throw
      // ClassCastException.
      return new ActivityCameraAddQrCodeScannerBinding((ConstraintLayout) rootView,
          addQrCodeShowTipsBtn, close, preview, scanBar, scanBox);
    }
    // Reached only when a lookup fails; a missing scan_bar, for example, passes the first three
    // checks and the message names scan_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
