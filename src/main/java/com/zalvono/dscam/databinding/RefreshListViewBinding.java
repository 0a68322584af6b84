/*
 * Binds a refreshable list screen: a swipe-refresh area in a frame container, a search bar, a
 * search-result strip with text and a cancel button, a selection-mode bottom bar with a menu, and
 * two included sub-layouts for the empty and loading states. Its one inflate method adds the
 * layout's views straight into a required parent and binds against that parent, so the parent
 * becomes the root. bind looks up ten children in order, wrapping the two included views in their
 * own bindings as it goes, and stops at the first absent id with a NullPointerException naming it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.search.SVSSearchView;

public final class RefreshListViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Nested binding for the empty-state view, built by EmptyStyleViewBinding.bind on the child
   * found under empty_style_view; loadingProgressView below is built the same way.
   */
  @NonNull
  public final EmptyStyleViewBinding emptyStyleView;

  @NonNull
  public final LoadingProgressViewBinding loadingProgressView;

  @NonNull
  public final SVSSearchView searchBar;

  @NonNull
  public final ImageView searchResultBtnCancel;

  @NonNull
  public final ConstraintLayout searchResultLayout;

  @NonNull
  public final TextView searchResultText;

  @NonNull
  public final LinearLayout selectionModeBottomBar;

  @NonNull
  public final ActionMenuView selectionModeBottomMenu;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final FrameLayout swipeRefreshLayoutContainer;

  private RefreshListViewBinding(@NonNull View rootView,
      @NonNull EmptyStyleViewBinding emptyStyleView,
      @NonNull LoadingProgressViewBinding loadingProgressView, @NonNull SVSSearchView searchBar,
      @NonNull ImageView searchResultBtnCancel, @NonNull ConstraintLayout searchResultLayout,
      @NonNull TextView searchResultText, @NonNull LinearLayout selectionModeBottomBar,
      @NonNull ActionMenuView selectionModeBottomMenu,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull FrameLayout swipeRefreshLayoutContainer) {
    this.rootView = rootView;
    this.emptyStyleView = emptyStyleView;
    this.loadingProgressView = loadingProgressView;
    this.searchBar = searchBar;
    this.searchResultBtnCancel = searchResultBtnCancel;
    this.searchResultLayout = searchResultLayout;
    this.searchResultText = searchResultText;
    this.selectionModeBottomBar = selectionModeBottomBar;
    this.selectionModeBottomMenu = selectionModeBottomMenu;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.swipeRefreshLayoutContainer = swipeRefreshLayoutContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns whatever view bind received; when built by inflate, that is the caller's parent
    // rather than a view from the layout.
    return rootView;
  }

  @NonNull
  public static RefreshListViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is inflated directly into it; a null parent fails
    // here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind must search the
    // parent to find them.
    inflater.inflate(R.layout.refresh_list_view, parent);
    return bind(parent);
  }

  @NonNull
  public static RefreshListViewBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_style_view;
      View emptyStyleView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleView == null) {
        break missingId;
      }
      // The child is wrapped in its own binding at once, so any exception from
      // EmptyStyleViewBinding.bind surfaces before the later ids are checked.
      EmptyStyleViewBinding binding_emptyStyleView = EmptyStyleViewBinding.bind(emptyStyleView);

      id = R.id.loading_progress_view;
      View loadingProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressView == null) {
        break missingId;
      }
      LoadingProgressViewBinding binding_loadingProgressView = LoadingProgressViewBinding.bind(loadingProgressView);

      id = R.id.search_bar;
      // findChildViewById is generic, so a view found under this id but of another class fails
      // with a ClassCastException at this assignment, not as a missing id.
      SVSSearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_result_btn_cancel;
      ImageView searchResultBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchResultBtnCancel == null) {
        break missingId;
      }

      id = R.id.search_result_layout;
      ConstraintLayout searchResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLayout == null) {
        break missingId;
      }

      id = R.id.search_result_text;
      TextView searchResultText = ViewBindings.findChildViewById(rootView, id);
      if (searchResultText == null) {
        break missingId;
      }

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

      // rootView is kept as a plain View with no cast, so a parent of any layout class can be the
      // root.
      return new RefreshListViewBinding(rootView, binding_emptyStyleView,
          binding_loadingProgressView, searchBar, searchResultBtnCancel, searchResultLayout,
          searchResultText, selectionModeBottomBar, selectionModeBottomMenu, swipeRefreshLayout,
          swipeRefreshLayoutContainer);
    }
    // Only the first absent id in lookup order is reported: with both search_bar and
    // search_result_text absent, the message names the package followed by ":id/search_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
