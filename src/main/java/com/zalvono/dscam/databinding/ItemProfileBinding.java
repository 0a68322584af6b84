/*
 * Binds the item_profile layout, a LinearLayout row with title and value texts and an options
 * image, exposed as textTitle, textValue and imgBtnOptions. The inflate overloads create the row
 * and delegate to bind, which resolves the three children in order and builds the binding, or
 * throws NullPointerException with the resource name of the first one missing.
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

public final class ItemProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBtnOptions;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textValue;

  private ItemProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBtnOptions,
      @NonNull TextView textTitle, @NonNull TextView textValue) {
    this.rootView = rootView;
    this.imgBtnOptions = imgBtnOptions;
    this.textTitle = textTitle;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is not attached and its layout_ attributes get no
    // parent to produce layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The options image is checked first, so a missing img_btn_options is reported even if the
      // texts are also absent.
      ImageView imgBtnOptions = ViewBindings.findChildViewById(rootView, R.id.img_btn_options);
      if (imgBtnOptions == null) {
        id = R.id.img_btn_options;
        break missingId;
      }

      TextView textTitle = ViewBindings.findChildViewById(rootView, R.id.text_title);
      if (textTitle == null) {
        id = R.id.text_title;
        break missingId;
      }

      TextView textValue = ViewBindings.findChildViewById(rootView, R.id.text_value);
      if (textValue == null) {
        id = R.id.text_value;
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException for any other root type.
      return new ItemProfileBinding((LinearLayout) rootView, imgBtnOptions, textTitle, textValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
