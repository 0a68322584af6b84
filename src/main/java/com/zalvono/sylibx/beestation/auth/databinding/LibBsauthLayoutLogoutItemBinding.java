/*
 * Binds the lib_bsauth_layout_logout_item layout, a RelativeLayout root with an icon and a label.
 * bind checks icon_signout and then tv_signout. The layoutSignout field is the root itself, not a
 * separate child. A missing id ends in a NullPointerException naming it; otherwise the private
 * constructor receives all three views.
 */
package com.zalvono.sylibx.beestation.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.sylibx.beestation.auth.R;

public final class LibBsauthLayoutLogoutItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconSignout;

  /**
   * Same object as rootView and getRoot(); it is taken by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout layoutSignout;

  @NonNull
  public final TextView tvSignout;

  /**
   * Private, so only bind builds instances, after both lookups succeed.
   */
  private LibBsauthLayoutLogoutItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconSignout, @NonNull RelativeLayout layoutSignout,
      @NonNull TextView tvSignout) {
    this.rootView = rootView;
    this.iconSignout = iconSignout;
    this.layoutSignout = layoutSignout;
    this.tvSignout = tvSignout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibBsauthLayoutLogoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibBsauthLayoutLogoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The addView below attaches the
    // view and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lib_bsauth_layout_logout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibBsauthLayoutLogoutItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.icon_signout;
      ImageView iconSignout = ViewBindings.findChildViewById(rootView, id);
      if (iconSignout == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A missing icon_signout is therefore reported before
      // a wrong root type could raise ClassCastException, while a missing tv_signout is only
      // reported after the cast has passed.
      RelativeLayout layoutSignout = (RelativeLayout) rootView;

      id = R.id.tv_signout;
      TextView tvSignout = ViewBindings.findChildViewById(rootView, id);
      if (tvSignout == null) {
        break missingId;
      }

      return new LibBsauthLayoutLogoutItemBinding((RelativeLayout) rootView, iconSignout,
          layoutSignout, tvSignout);
    }
    // For example, a layout with the icon but no tv_signout produces a message ending with
    // "id/tv_signout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
