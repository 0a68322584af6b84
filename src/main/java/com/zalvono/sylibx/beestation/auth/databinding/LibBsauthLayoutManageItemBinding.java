/*
 * Binds the lib_bsauth_layout_manage_item layout, a RelativeLayout root holding an icon and a
 * label. bind requires icon_manage and tv_manage, in that order, and uses the root itself as
 * layoutManage. If either id is absent, bind throws a NullPointerException naming it; otherwise
 * the private constructor receives the three views.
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

public final class LibBsauthLayoutManageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconManage;

  /**
   * The root view under a second name: identical to rootView and getRoot(), obtained by a cast
   * rather than a lookup.
   */
  @NonNull
  public final RelativeLayout layoutManage;

  @NonNull
  public final TextView tvManage;

  /**
   * Private, so the only way to get an instance is bind, after both required views are found.
   */
  private LibBsauthLayoutManageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconManage, @NonNull RelativeLayout layoutManage,
      @NonNull TextView tvManage) {
    this.rootView = rootView;
    this.iconManage = iconManage;
    this.layoutManage = layoutManage;
    this.tvManage = tvManage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibBsauthLayoutManageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibBsauthLayoutManageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent's layout params without attaching. Attaching
    // is done by addView below, which fails on a null parent.
    View root = inflater.inflate(R.layout.lib_bsauth_layout_manage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibBsauthLayoutManageItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.icon_manage;
      ImageView iconManage = ViewBindings.findChildViewById(rootView, id);
      if (iconManage == null) {
        break missingId;
      }

      // Placed after the icon check, so a layout without icon_manage reports that id before any
      // ClassCastException from a non-RelativeLayout root.
      RelativeLayout layoutManage = (RelativeLayout) rootView;

      id = R.id.tv_manage;
      TextView tvManage = ViewBindings.findChildViewById(rootView, id);
      if (tvManage == null) {
        break missingId;
      }

      return new LibBsauthLayoutManageItemBinding((RelativeLayout) rootView, iconManage,
          layoutManage, tvManage);
    }
    // Example: an item layout lacking icon_manage gives a message ending with "id/icon_manage";
    // tv_manage is then never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
