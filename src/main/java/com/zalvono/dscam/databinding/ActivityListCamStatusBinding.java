/*
 * Binds the activity_list_cam_status layout, a LinearLayout root holding an "any" switch with its
 * container and a filter list, to named fields. The inflate overloads inflate detached and hand
 * the root to bind. bind looks up the four children in order and throws on the first one absent,
 * so the returned object carries every view non-null.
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
import com.zalvono.dscam.camera.CamStatusFilterListView;

public final class ActivityListCamStatusBinding implements ViewBinding {
  /**
   * The LinearLayout that bind received; the cast in bind requires the layout's root to be that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAny;

  /**
   * layoutListFilters is the app's own CamStatusFilterListView, while listFilters is a separate
   * plain ListView found by its own id.
   */
  @NonNull
  public final CamStatusFilterListView layoutListFilters;

  @NonNull
  public final ListView listFilters;

  @NonNull
  public final Switch switchAny;

  private ActivityListCamStatusBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutAny,
      @NonNull CamStatusFilterListView layoutListFilters, @NonNull ListView listFilters,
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
  public static ActivityListCamStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListCamStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The explicit addView does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_list_cam_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListCamStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.layout_any;
      ConstraintLayout layoutAny = ViewBindings.findChildViewById(rootView, id);
      if (layoutAny == null) {
        break missingId;
      }

      id = R.id.layout_list_filters;
      // The type comes from the variable, so a view under layout_list_filters that is not a
      // CamStatusFilterListView causes a ClassCastException rather than a null.
      CamStatusFilterListView layoutListFilters = ViewBindings.findChildViewById(rootView, id);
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

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityListCamStatusBinding((LinearLayout) rootView, layoutAny,
          layoutListFilters, listFilters, switchAny);
    }
    // id holds the first absent view's id; for example, it is R.id.list_filters if layout_any and
    // layout_list_filters were found. getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
