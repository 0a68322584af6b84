/*
 * Binds the list_fragment_container layout: a RecyclerView, a SwipeRefreshLayout and its
 * container, a search bar slot, empty and loading style containers, a footer FrameLayout with a
 * TextView, and a selection-mode bottom bar with an ActionMenuView. inflate creates the tree and
 * passes the root to bind. bind resolves eleven children by ID in field order, turns the search
 * bar into its own nested binding, and returns the binding only when every lookup succeeds. The
 * first failed lookup ends the search and raises a NullPointerException carrying that view's
 * resource name.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ListFragmentContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout emptyStyleContainer;

  @NonNull
  public final FrameLayout flFooterContainer;

  @NonNull
  public final FrameLayout flSearchBar;

  @NonNull
  public final FrameLayout loadingStyleContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding, not a View: it wraps the view found under search_bar, so the search bar's
   * own children are reached through it.
   */
  @NonNull
  public final BcWidgetSearchBarBinding searchBar;

  @NonNull
  public final LinearLayout selectionModeBottomBar;

  @NonNull
  public final ActionMenuView selectionModeBottomMenu;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final FrameLayout swipeRefreshLayoutContainer;

  @NonNull
  public final TextView tvFooter;

  private ListFragmentContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout emptyStyleContainer, @NonNull FrameLayout flFooterContainer,
      @NonNull FrameLayout flSearchBar, @NonNull FrameLayout loadingStyleContainer,
      @NonNull RecyclerView recyclerView, @NonNull BcWidgetSearchBarBinding searchBar,
      @NonNull LinearLayout selectionModeBottomBar,
      @NonNull ActionMenuView selectionModeBottomMenu,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull FrameLayout swipeRefreshLayoutContainer, @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.emptyStyleContainer = emptyStyleContainer;
    this.flFooterContainer = flFooterContainer;
    this.flSearchBar = flSearchBar;
    this.loadingStyleContainer = loadingStyleContainer;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.selectionModeBottomBar = selectionModeBottomBar;
    this.selectionModeBottomMenu = selectionModeBottomMenu;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.swipeRefreshLayoutContainer = swipeRefreshLayoutContainer;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the inflated root rather than the parent, which is
    // what bind expects. When attachToParent is true the root is added by hand, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.list_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFragmentContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in field order, and id is updated before each one, so a break always leaves the
    // ID of the view just missed. For example, if recycler_view is absent, the search has already
    // passed the four FrameLayouts and the message names recycler_view.
    missingId: {
      id = R.id.empty_style_container;
      FrameLayout emptyStyleContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleContainer == null) {
        break missingId;
      }

      id = R.id.fl_footer_container;
      FrameLayout flFooterContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFooterContainer == null) {
        break missingId;
      }

      id = R.id.fl_search_bar;
      FrameLayout flSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (flSearchBar == null) {
        break missingId;
      }

      id = R.id.loading_style_container;
      FrameLayout loadingStyleContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingStyleContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_bar;
      // Fetched as a plain View because it is handed to BcWidgetSearchBarBinding.bind below rather
      // than stored directly.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any exception from the nested bind surfaces
      // before the selection bar, refresh layout and footer are checked.
      BcWidgetSearchBarBinding binding_searchBar = BcWidgetSearchBarBinding.bind(searchBar);

      id = R.id.selection_mode_bottom_bar;
      LinearLayout selectionModeBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeBottomBar == null) {
        break missingId;
      }

      id = R.id.selection_mode_bottom_menu;
      ActionMenuView selectionModeBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (selectionModeBottomMenu == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout_container;
      FrameLayout swipeRefreshLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayoutContainer == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and the nested search bar binding is passed in place
      // of the raw view.
      return new ListFragmentContainerBinding((ConstraintLayout) rootView, emptyStyleContainer,
          flFooterContainer, flSearchBar, loadingStyleContainer, recyclerView, binding_searchBar,
          selectionModeBottomBar, selectionModeBottomMenu, swipeRefreshLayout,
          swipeRefreshLayoutContainer, tvFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
