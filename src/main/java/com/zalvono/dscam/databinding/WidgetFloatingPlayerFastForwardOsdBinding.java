/*
 * Binds the fast-forward OSD layout: a LinearLayout root holding a backward group and a forward
 * group, each made of three ImageViews and one TextView. bind looks up the eight children in a
 * fixed order, backward group first, and the first one not found decides the exception message.
 * Only once all eight are found is the root cast and the binding built. The inflate overloads
 * produce either a detached root or one added to a parent, then hand it to bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * Fields are assigned once in the private constructor, which only bind calls, so every public
 * field is non-null for the life of the binding.
 */
public final class WidgetFloatingPlayerFastForwardOsdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView osdFastBackwardImgC;

  @NonNull
  public final ImageView osdFastBackwardImgL;

  @NonNull
  public final ImageView osdFastBackwardImgR;

  @NonNull
  public final TextView osdFastBackwardText;

  @NonNull
  public final ImageView osdFastForwardImgC;

  @NonNull
  public final ImageView osdFastForwardImgL;

  @NonNull
  public final ImageView osdFastForwardImgR;

  @NonNull
  public final TextView osdFastForwardText;

  private WidgetFloatingPlayerFastForwardOsdBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView osdFastBackwardImgC, @NonNull ImageView osdFastBackwardImgL,
      @NonNull ImageView osdFastBackwardImgR, @NonNull TextView osdFastBackwardText,
      @NonNull ImageView osdFastForwardImgC, @NonNull ImageView osdFastForwardImgL,
      @NonNull ImageView osdFastForwardImgR, @NonNull TextView osdFastForwardText) {
    this.rootView = rootView;
    this.osdFastBackwardImgC = osdFastBackwardImgC;
    this.osdFastBackwardImgL = osdFastBackwardImgL;
    this.osdFastBackwardImgR = osdFastBackwardImgR;
    this.osdFastBackwardText = osdFastBackwardText;
    this.osdFastForwardImgC = osdFastForwardImgC;
    this.osdFastForwardImgL = osdFastForwardImgL;
    this.osdFastForwardImgR = osdFastForwardImgR;
    this.osdFastForwardText = osdFastForwardText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerFastForwardOsdBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for a detached root; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFloatingPlayerFastForwardOsdBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own LinearLayout root and not
    // the parent. attachToParent then adds it explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_floating_player_fast_forward_osd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFloatingPlayerFastForwardOsdBinding bind(@NonNull View rootView) {
    // id of the first required child that could not be found
    int id;
    missingId: {
      // If both osd_fast_backward_img_c and osd_fast_forward_text were absent, the message would
      // name only the former, because the first failed lookup breaks out of the block.
      id = R.id.osd_fast_backward_img_c;
      ImageView osdFastBackwardImgC = ViewBindings.findChildViewById(rootView, id);
      if (osdFastBackwardImgC == null) {
        break missingId;
      }

      id = R.id.osd_fast_backward_img_l;
      ImageView osdFastBackwardImgL = ViewBindings.findChildViewById(rootView, id);
      if (osdFastBackwardImgL == null) {
        break missingId;
      }

      id = R.id.osd_fast_backward_img_r;
      ImageView osdFastBackwardImgR = ViewBindings.findChildViewById(rootView, id);
      if (osdFastBackwardImgR == null) {
        break missingId;
      }

      id = R.id.osd_fast_backward_text;
      TextView osdFastBackwardText = ViewBindings.findChildViewById(rootView, id);
      if (osdFastBackwardText == null) {
        break missingId;
      }

      id = R.id.osd_fast_forward_img_c;
      ImageView osdFastForwardImgC = ViewBindings.findChildViewById(rootView, id);
      if (osdFastForwardImgC == null) {
        break missingId;
      }

      id = R.id.osd_fast_forward_img_l;
      ImageView osdFastForwardImgL = ViewBindings.findChildViewById(rootView, id);
      if (osdFastForwardImgL == null) {
        break missingId;
      }

      id = R.id.osd_fast_forward_img_r;
      ImageView osdFastForwardImgR = ViewBindings.findChildViewById(rootView, id);
      if (osdFastForwardImgR == null) {
        break missingId;
      }

      id = R.id.osd_fast_forward_text;
      TextView osdFastForwardText = ViewBindings.findChildViewById(rootView, id);
      if (osdFastForwardText == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup succeeds. A root of the wrong type
      // with all children present therefore throws ClassCastException, not the missing-view error.
      return new WidgetFloatingPlayerFastForwardOsdBinding((LinearLayout) rootView,
          osdFastBackwardImgC, osdFastBackwardImgL, osdFastBackwardImgR, osdFastBackwardText,
          osdFastForwardImgC, osdFastForwardImgL, osdFastForwardImgR, osdFastForwardText);
    }
    // getResourceName turns the int id into a readable package:id/entry name, which is why the
    // failing id is kept in id instead of being reported as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
