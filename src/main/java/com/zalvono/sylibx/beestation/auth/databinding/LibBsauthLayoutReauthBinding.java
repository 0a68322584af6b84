/*
 * Binds the lib_bsauth_layout_reauth layout, a ConstraintLayout root with eight required views,
 * one of them a Guideline. It is used on its own through inflate, and also nested:
 * LibBsauthFragmentStationBinding.bind passes its included view to this bind. A failure here
 * therefore also surfaces from that outer bind. bind checks the ids in a fixed order and either
 * builds the binding or throws a NullPointerException naming the first id not found.
 */
package com.zalvono.sylibx.beestation.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.sylibx.beestation.auth.R;

public final class LibBsauthLayoutReauthBinding implements ViewBinding {
  /**
   * The same view bind received; when this binding is nested, it is the included view inside the
   * station screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final ImageView cancel;

  /**
   * A Guideline is a View, so it is looked up and required like the others; a layout without it
   * makes bind fail.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSignin;

  @NonNull
  public final TextView tvSignout;

  /**
   * Private, so instances come only from bind, after all eight lookups succeed.
   */
  private LibBsauthLayoutReauthBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomSpace, @NonNull ImageView cancel, @NonNull Guideline guideline,
      @NonNull LinearLayout layoutTitle, @NonNull ImageView setting, @NonNull TextView title,
      @NonNull TextView tvSignin, @NonNull TextView tvSignout) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.cancel = cancel;
    this.guideline = guideline;
    this.layoutTitle = layoutTitle;
    this.setting = setting;
    this.title = title;
    this.tvSignin = tvSignin;
    this.tvSignout = tvSignout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibBsauthLayoutReauthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibBsauthLayoutReauthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent only lends layout params, and the addView below attaches
    // it. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.lib_bsauth_layout_reauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibBsauthLayoutReauthBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    // The order runs from bottom_space to tv_signout. A layout lacking both title and tv_signout
    // reports title, because checking stops at the first gap.
    missingId: {
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_signin;
      TextView tvSignin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignin == null) {
        break missingId;
      }

      id = R.id.tv_signout;
      TextView tvSignout = ViewBindings.findChildViewById(rootView, id);
      if (tvSignout == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. In nested use, that means the
      // included view in the station layout must be one too.
      return new LibBsauthLayoutReauthBinding((ConstraintLayout) rootView, bottomSpace, cancel,
          guideline, layoutTitle, setting, title, tvSignin, tvSignout);
    }
    // For example, if setting is absent the message ends with "id/setting", whether bind was
    // called directly or from the station screen's bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
