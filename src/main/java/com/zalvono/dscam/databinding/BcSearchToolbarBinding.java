/*
 * Binds a RelativeLayout toolbar holding an ImageButton, an appcompat SearchView and a TextView
 * title. Inflate builds the tree, and bind looks up ic_search, search_view and toolbar_title in
 * that order, failing on the first absent one and keeping the found views in public final fields.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BcSearchToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton icSearch;

  /**
   * The field is the appcompat SearchView type; a view of another class under search_view would
   * throw ClassCastException in bind.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView toolbarTitle;

  private BcSearchToolbarBinding(@NonNull RelativeLayout rootView,
                                 @NonNull ImageButton icSearch,
                                 @NonNull SearchView searchView,
                                 @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.icSearch = icSearch;
    this.searchView = searchView;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public @NonNull RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcSearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcSearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
    // Detached inflation keeps layout params from parent; attachToParent true with a null parent
    // makes addView below throw.
    View root = inflater.inflate(R.layout.bc_search_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcSearchToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ic_search;
      ImageButton icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the RelativeLayout cast throws
      // ClassCastException if the layout root is another type.
      return new BcSearchToolbarBinding((RelativeLayout) rootView, icSearch, searchView,
          toolbarTitle);
    }
    // The resource name of the id that failed goes into the message, for example toolbar_title's
    // when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
