/*
 * Binds the activity_qrcode_display layout, a ConstraintLayout root with a tips button from the
 * svslib UI library, a QR code image, three texts and an included simple toolbar. bind looks up
 * the six ids in order. For the toolbar it finds the include's root and wraps it with
 * SimpleToolbarBinding.bind, so that field holds a nested binding rather than a view. Both inflate
 * overloads end in bind, which either returns every field filled or throws naming the first
 * missing id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSTertiaryButton;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityQrcodeDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An SVSTertiaryButton from svslib, not a plain Button; the lookup in bind casts to that class.
   */
  @NonNull
  public final SVSTertiaryButton buttonTips;

  @NonNull
  public final TextView editWifiByQrcodeHint;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TextView qrcodeDisplayDesc;

  @NonNull
  public final TextView qrcodeDisplayHint;

  /**
   * A nested binding wrapping the view found under R.id.toolbar.
   */
  @NonNull
  public final SimpleToolbarBinding toolbar;

  private ActivityQrcodeDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVSTertiaryButton buttonTips, @NonNull TextView editWifiByQrcodeHint,
      @NonNull ImageView qrcode, @NonNull TextView qrcodeDisplayDesc,
      @NonNull TextView qrcodeDisplayHint, @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.buttonTips = buttonTips;
    this.editWifiByQrcodeHint = editWifiByQrcodeHint;
    this.qrcode = qrcode;
    this.qrcodeDisplayDesc = qrcodeDisplayDesc;
    this.qrcodeDisplayHint = qrcodeDisplayHint;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; with attachToParent true, the addView below attaches the root
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qrcode_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeDisplayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_tips;
      // The target type comes from the variable, so a button_tips id on a view of another class
      // throws ClassCastException rather than returning null.
      SVSTertiaryButton buttonTips = ViewBindings.findChildViewById(rootView, id);
      if (buttonTips == null) {
        break missingId;
      }

      id = R.id.edit_wifi_by_qrcode_hint;
      TextView editWifiByQrcodeHint = ViewBindings.findChildViewById(rootView, id);
      if (editWifiByQrcodeHint == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.qrcode_display_desc;
      TextView qrcodeDisplayDesc = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeDisplayDesc == null) {
        break missingId;
      }

      id = R.id.qrcode_display_hint;
      TextView qrcodeDisplayHint = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeDisplayHint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A plain View, because only its presence is checked before the nested bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The last step before construction, so the toolbar's nested bind runs only after the five
      // earlier ids were all found.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityQrcodeDisplayBinding((ConstraintLayout) rootView, buttonTips,
          editWifiByQrcodeHint, qrcode, qrcodeDisplayDesc, qrcodeDisplayHint, binding_toolbar);
    }
    // For example, if the first four ids are found and qrcode_display_hint is missing, id is
    // R.id.qrcode_display_hint and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
