/*
 * Binds fragment_time_lapse, a LinearLayout root holding one required FrameLayout,
 * fl_list_container, exposed as a typed field. bind finds it by ID under the root or throws a
 * NullPointerException naming that ID.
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

public final class FragmentTimeLapseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flListContainer;

  private FragmentTimeLapseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flListContainer) {
    this.rootView = rootView;
    this.flListContainer = flListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeLapseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeLapseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params, and addView does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_time_lapse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeLapseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_list_container;
      FrameLayout flListContainer = ViewBindings.findChildViewById(rootView, id);
      if (flListContainer == null) {
        break missingId;
      }

      // rootView and flListContainer are different views: the container comes from a child lookup
      // and the root from this cast. The cast fails with ClassCastException for a root of another
      // type.
      return new FragmentTimeLapseBinding((LinearLayout) rootView, flListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
