/*
 * Binds the list_source layout. Its LinearLayout root holds a ConstraintLayout and a Switch under
 * the layout_any and switch_any IDs, plus a SourceFilterListView and a ListView of filters.
 * inflate builds the tree and calls bind. bind locates the four children by ID in order and throws
 * a NullPointerException naming the first one not found.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.SourceFilterListView;

public final class ListSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAny;

  @NonNull
  public final SourceFilterListView layoutListFilters;

  @NonNull
  public final ListView listFilters;

  /**
   * This is the framework android.widget.Switch, and the view in the layout must be assignable to
   * it.
   */
  @NonNull
  public final Switch switchAny;

  private ListSourceBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout layoutAny,
      @NonNull SourceFilterListView layoutListFilters, @NonNull ListView listFilters,
      @NonNull Switch switchAny) {
    this.rootView = rootView;
    this.layoutAny = layoutAny;
    this.layoutListFilters = layoutListFilters;
    this.listFilters = listFilters;
    this.switchAny = switchAny;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so it returns the layout root for bind. If
    // attachToParent is true the root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSourceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.layout_any;
      ConstraintLayout layoutAny = ViewBindings.findChildViewById(rootView, id);
      if (layoutAny == null) {
        break missingId;
      }

      id = R.id.layout_list_filters;
      // A view under this ID that is not a SourceFilterListView throws ClassCastException at this
      // assignment instead of the missing-view error.
      SourceFilterListView layoutListFilters = ViewBindings.findChildViewById(rootView, id);
      if (layoutListFilters == null) {
        break missingId;
      }

      id = R.id.list_filters;
      ListView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = R.id.switch_any;
      Switch switchAny = ViewBindings.findChildViewById(rootView, id);
      if (switchAny == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a LinearLayout for the cast.
      return new ListSourceBinding((LinearLayout) rootView, layoutAny, layoutListFilters,
          listFilters, switchAny);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
