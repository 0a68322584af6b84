/*
 * View binding whose layout root is itself an SVSSelectionButton, so there are no child views to
 * look up. bind only checks for null and casts, and inflate creates the view, adds it to the
 * parent if asked, then binds it.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.svslib.ui.R;
import com.zalvono.svslib.ui.component.button.SVSSelectionButton;

/**
 * Binding for widget_svs_icon_selection_preference_button: the root is the selection button itself.
 */
public final class WidgetSvsIconSelectionPreferenceButtonBinding implements ViewBinding {
  @NonNull
  private final SVSSelectionButton rootView;

  private WidgetSvsIconSelectionPreferenceButtonBinding(@NonNull SVSSelectionButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SVSSelectionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSvsIconSelectionPreferenceButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSvsIconSelectionPreferenceButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; the add happens below.
    View root = inflater.inflate(R.layout.widget_svs_icon_selection_preference_button, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSvsIconSelectionPreferenceButtonBinding bind(@NonNull View rootView) {
    // Enforces the NonNull annotation at run time, throwing with the parameter's name when a
    // caller passes null anyway.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any type other than SVSSelectionButton throws ClassCastException.
    return new WidgetSvsIconSelectionPreferenceButtonBinding((SVSSelectionButton) rootView);
  }
}
