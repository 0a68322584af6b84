/*
 * Binds the activity_main layout, whose FrameLayout root is the background container and also
 * holds the navigation bar, its background view and three further containers. Unlike the other
 * lookups, the navigation bar is an included layout. bind finds its root view and wraps it with
 * BcWidgetBottomNavigationBarBinding.bind, storing that nested binding rather than the view. Both
 * inflate overloads end in bind, which throws at the first missing id, so callers get either a
 * complete binding or an exception.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView; it is taken from the root itself, not looked up by
   * id.
   */
  @NonNull
  public final FrameLayout backgroundContainer;

  /**
   * A nested binding built from the view found under R.id.bc_nav_bar, not that view itself.
   */
  @NonNull
  public final BcWidgetBottomNavigationBarBinding bcNavBar;

  @NonNull
  public final View bcNavBarBackground;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FrameLayout secondaryContainer;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout backgroundContainer, @NonNull BcWidgetBottomNavigationBarBinding bcNavBar,
      @NonNull View bcNavBarBackground, @NonNull FrameLayout container,
      @NonNull ConstraintLayout contentContainer, @NonNull FrameLayout secondaryContainer) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.bcNavBar = bcNavBar;
    this.bcNavBarBackground = bcNavBarBackground;
    this.container = container;
    this.contentContainer = contentContainer;
    this.secondaryContainer = secondaryContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching happens only through addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // There is no id lookup here because the root is the background container. The cast fails
      // with ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout backgroundContainer = (FrameLayout) rootView;

      id = R.id.bc_nav_bar;
      View bcNavBar = ViewBindings.findChildViewById(rootView, id);
      if (bcNavBar == null) {
        break missingId;
      }
      // Runs the included layout's own bind on the found view, so anything it throws propagates
      // before bc_nav_bar_background and the containers are checked.
      BcWidgetBottomNavigationBarBinding binding_bcNavBar = BcWidgetBottomNavigationBarBinding.bind(bcNavBar);

      id = R.id.bc_nav_bar_background;
      View bcNavBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (bcNavBarBackground == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.secondary_container;
      FrameLayout secondaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, backgroundContainer, binding_bcNavBar,
          bcNavBarBackground, container, contentContainer, secondaryContainer);
    }
    // For example, when bc_nav_bar exists but bc_nav_bar_background does not, id holds
    // R.id.bc_nav_bar_background and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
