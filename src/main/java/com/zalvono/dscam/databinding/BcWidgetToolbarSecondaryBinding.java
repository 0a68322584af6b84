/*
 * Binds a secondary toolbar layout rooted in a FrameLayout: several image buttons, a select text
 * view, the AppCompat Toolbar and its title. bind looks up the six ids in a fixed order and
 * returns a binding only when each one is present. Otherwise it throws a NullPointerException
 * naming the first missing id. Both inflate methods end in bind, so every instance holds non-null
 * views.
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
 * A view binding class for the layout <code>bc_widget_toolbar_secondary.xml</code>.<br>
 *
 * Source file: layout/bc_widget_toolbar_secondary.xml
 */
public final class BcWidgetToolbarSecondaryBinding implements ViewBinding {
  /**
   * Exposed by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView select;

  @NonNull
  public final ImageButton selectAll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageButton upButton;

  private BcWidgetToolbarSecondaryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton close, @NonNull TextView select, @NonNull ImageButton selectAll,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull ImageButton upButton) {
    this.rootView = rootView;
    this.close = close;
    this.select = select;
    this.selectAll = selectAll;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetToolbarSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, which leaves placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetToolbarSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; addView attaches, so attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.bc_widget_toolbar_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetToolbarSecondaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // select is a TextView while close, selectAll and upButton are ImageButtons; a layout view
      // of a different class under these ids throws ClassCastException at the assignment.
      id = R.id.select;
      TextView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.select_all;
      ImageButton selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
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

      id = R.id.up_button;
      ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and it must be a FrameLayout.
      return new BcWidgetToolbarSecondaryBinding((FrameLayout) rootView, close, select, selectAll,
          toolbar, toolbarTitle, upButton);
    }
    // A layout that has every view except up_button passes the first five lookups and only then
    // fails here, with a message naming up_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
