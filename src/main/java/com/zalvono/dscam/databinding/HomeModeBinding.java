/*
 * Binds the home_mode layout, exposing an included empty-state view through its own
 * EmptyStyleViewBinding and a FrameLayout preference container. bind finds empty_view, wraps it
 * with that nested binding, then finds preference_container. The first absent ID ends the labeled
 * block and is reported in a NullPointerException.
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

public final class HomeModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyStyleViewBinding emptyView;

  @NonNull
  public final FrameLayout preferenceContainer;

  private HomeModeBinding(@NonNull LinearLayout rootView, @NonNull EmptyStyleViewBinding emptyView,
      @NonNull FrameLayout preferenceContainer) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.preferenceContainer = preferenceContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView, not the inflater, attaches the root, so attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.home_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      // The include is looked up as a plain View because the nested binding receives it next and
      // handles its type.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      EmptyStyleViewBinding binding_emptyView = EmptyStyleViewBinding.bind(emptyView);

      id = R.id.preference_container;
      FrameLayout preferenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (preferenceContainer == null) {
        break missingId;
      }

      // The public emptyView field holds the nested binding object built above, not the raw view
      // returned by the lookup.
      return new HomeModeBinding((LinearLayout) rootView, binding_emptyView, preferenceContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
