/*
 * Binds item_bottom_menu_icon, whose root is a BottomMenuIconItemView holding an icon ImageView
 * and a description TextView, exposed as typed fields. inflate builds the tree and calls bind,
 * which finds menu_icon and then menu_icon_desc. It throws a NullPointerException naming the first
 * ID that is missing.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuIconItemView;

public final class ItemBottomMenuIconBinding implements ViewBinding {
  @NonNull
  private final BottomMenuIconItemView rootView;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuIconDesc;

  private ItemBottomMenuIconBinding(@NonNull BottomMenuIconItemView rootView,
      @NonNull ImageView menuIcon, @NonNull TextView menuIconDesc) {
    this.rootView = rootView;
    this.menuIcon = menuIcon;
    this.menuIconDesc = menuIconDesc;
  }

  @Override
  @NonNull
  public BottomMenuIconItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomMenuIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomMenuIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and addView does the attaching, so a null parent
    // with attachToParent true throws.
    View root = inflater.inflate(R.layout.item_bottom_menu_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomMenuIconBinding bind(@NonNull View rootView) {
    int id;
    // Because id is reassigned just before each lookup, the error after the block names the exact
    // missing child. For example, it reports menu_icon_desc when the icon exists but the text does
    // not.
    missingId: {
      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_icon_desc;
      TextView menuIconDesc = ViewBindings.findChildViewById(rootView, id);
      if (menuIconDesc == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a BottomMenuIconItemView.
      return new ItemBottomMenuIconBinding((BottomMenuIconItemView) rootView, menuIcon,
          menuIconDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
