/*
 * Holds typed references to the views of the toolbar layout: a FrameLayout root and seven child
 * views, each looked up by id. Either inflate method inflates the layout, attaches it to the
 * parent only when asked, and hands the new root to bind. bind looks the children up in a fixed
 * order and throws as soon as one is missing, so a returned binding always has every field set.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton ibMore;

  @NonNull
  public final TextView selectionModeCancel;

  @NonNull
  public final ImageView selectionModeSelectAll;

  @NonNull
  public final TextView selectionModeSelectedCount;

  @NonNull
  public final LinearLayout selectionModeToolbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private WidgetToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton ibMore,
      @NonNull TextView selectionModeCancel, @NonNull ImageView selectionModeSelectAll,
      @NonNull TextView selectionModeSelectedCount, @NonNull LinearLayout selectionModeToolbar,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.ibMore = ibMore;
    this.selectionModeCancel = selectionModeCancel;
    this.selectionModeSelectAll = selectionModeSelectAll;
    this.selectionModeSelectedCount = selectionModeSelectedCount;
    this.selectionModeToolbar = selectionModeToolbar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that inflate returns the layout's own
    // root rather than the parent; bind needs that root, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.widget_toolbar, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id being
    // searched for, so the exception after the block names the first missing view.
    missingId: {
      id = R.id.ib_more;
      ImageButton ibMore = ViewBindings.findChildViewById(rootView, id);
      if (ibMore == null) {
        break missingId;
      }

      id = R.id.selection_mode_cancel;
      TextView selectionModeCancel = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeCancel == null) {
        break missingId;
      }

      id = R.id.selection_mode_select_all;
      ImageView selectionModeSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeSelectAll == null) {
        break missingId;
      }

      id = R.id.selection_mode_selected_count;
      TextView selectionModeSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeSelectedCount == null) {
        break missingId;
      }

      id = R.id.selection_mode_toolbar;
      LinearLayout selectionModeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws a
      // ClassCastException here.
      return new WidgetToolbarBinding((FrameLayout) rootView, ibMore, selectionModeCancel,
          selectionModeSelectAll, selectionModeSelectedCount, selectionModeToolbar, toolbar,
          toolbarTitle);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
