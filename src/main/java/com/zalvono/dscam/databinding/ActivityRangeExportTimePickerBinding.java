/*
 * Binds the activity_range_export_time_picker layout, a LinearLayout root with a player container,
 * a time picker container and an included simple toolbar. The toolbar's root view is found by id
 * and wrapped with SimpleToolbarBinding.bind, so callers reach its views through that nested
 * binding. Both inflate overloads inflate detached and end in bind, which checks the three ids in
 * order and throws at the first one missing.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityRangeExportTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout timePickerContainer;

  /**
   * A nested binding for the included toolbar, not the toolbar's view itself.
   */
  @NonNull
  public final SimpleToolbarBinding toolbar;

  private ActivityRangeExportTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout playerContainer, @NonNull FrameLayout timePickerContainer,
      @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.playerContainer = playerContainer;
    this.timePickerContainer = timePickerContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRangeExportTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRangeExportTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_range_export_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRangeExportTimePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.player_container;
      // The variable's type drives the cast, so a player_container id on a view that is not a
      // FrameLayout throws ClassCastException.
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.time_picker_container;
      FrameLayout timePickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timePickerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs after both containers were found, so anything it throws surfaces only once they are
      // present.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityRangeExportTimePickerBinding((LinearLayout) rootView, playerContainer,
          timePickerContainer, binding_toolbar);
    }
    // For example, if player_container is found but time_picker_container is not, id holds
    // R.id.time_picker_container and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
