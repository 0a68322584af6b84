/*
 * Binds a toolbar layout rooted in a FrameLayout: three image buttons, an AppCompat Toolbar and
 * its title text. bind looks these up in field order and constructs the binding only when all five
 * are present, and names the first id not found in a NullPointerException. The ids toolbar and
 * toolbar_title are the same R constants that BcWidgetToolbarSecondaryBinding looks up, because
 * ids in R are app-wide.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * A view binding class for the layout <code>bc_widget_toolbar.xml</code>.<br>
 *
 * Source file: layout/bc_widget_toolbar.xml
 */
public final class BcWidgetToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton ibAdd;

  @NonNull
  public final ImageButton ibGrid;

  @NonNull
  public final ImageButton ibMore;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private BcWidgetToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton ibAdd,
      @NonNull ImageButton ibGrid, @NonNull ImageButton ibMore, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.ibAdd = ibAdd;
    this.ibGrid = ibGrid;
    this.ibMore = ibMore;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller adds the root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params; addView attaches it and throws
    // NullPointerException on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      id = R.id.ib_add;
      ImageButton ibAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibAdd == null) {
        break missingId;
      }

      id = R.id.ib_grid;
      ImageButton ibGrid = ViewBindings.findChildViewById(rootView, id);
      if (ibGrid == null) {
        break missingId;
      }

      id = R.id.ib_more;
      ImageButton ibMore = ViewBindings.findChildViewById(rootView, id);
      if (ibMore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The cast to the AppCompat Toolbar happens at the assignment, so a view with this id but of
      // another class throws ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new BcWidgetToolbarBinding((FrameLayout) rootView, ibAdd, ibGrid, ibMore, toolbar,
          toolbarTitle);
    }
    // Reached only by a break, with id still set; if ib_grid is missing, the message names ib_grid
    // and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
