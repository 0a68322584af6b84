/*
 * Gives typed, non-null access to the five child views of the item_bottom_menu_list layout, whose
 * root is a BottomMenuListItemView. Both inflate overloads build that layout and pass its root to
 * bind. bind looks up each child by id, stops at the first absent one, and only then calls the
 * private constructor, so no binding is ever made with a null view.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuListItemView;

public final class ItemBottomMenuListBinding implements ViewBinding {
  @NonNull
  private final BottomMenuListItemView rootView;

  @NonNull
  public final FrameLayout customWidget;

  /**
   * Held as a plain View, so only View methods are available on divider without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconChecker;

  @NonNull
  public final TextView textDesc;

  private ItemBottomMenuListBinding(@NonNull BottomMenuListItemView rootView,
      @NonNull FrameLayout customWidget, @NonNull View divider, @NonNull ImageView icon,
      @NonNull ImageView iconChecker, @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.customWidget = customWidget;
    this.divider = divider;
    this.icon = icon;
    this.iconChecker = iconChecker;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public BottomMenuListItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and its layout params are not built for any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the addView below so bind receives the layout root itself, while
    // the parent still shapes its layout params; attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_bottom_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomMenuListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.custom_widget;
      FrameLayout customWidget = ViewBindings.findChildViewById(rootView, id);
      if (customWidget == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_checker;
      ImageView iconChecker = ViewBindings.findChildViewById(rootView, id);
      if (iconChecker == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is handed a view that is not a
      // BottomMenuListItemView, even if all five children were found.
      return new ItemBottomMenuListBinding((BottomMenuListItemView) rootView, customWidget, divider,
          icon, iconChecker, textDesc);
    }
    // Turns the failing id into its full resource name, such as package:id/icon_checker when only
    // that lookup fails, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
