/*
 * Binds the widget_edit_text_preference layout, whose root is an SVSInputText reachable through
 * both getRoot and the svsInputText field. Inflation flows into bind, which checks the root for
 * null and casts it without looking up any children.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.svslib.ui.R;
import com.zalvono.svslib.ui.component.edit.SVSInputText;

public final class WidgetEditTextPreferenceBinding implements ViewBinding {
  @NonNull
  private final SVSInputText rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final SVSInputText svsInputText;

  private WidgetEditTextPreferenceBinding(@NonNull SVSInputText rootView,
      @NonNull SVSInputText svsInputText) {
    this.rootView = rootView;
    this.svsInputText = svsInputText;
  }

  @Override
  @NonNull
  public SVSInputText getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEditTextPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEditTextPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_edit_text_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEditTextPreferenceBinding bind(@NonNull View rootView) {
    // Annotations do not stop a null at run time, so this explicit check reports it as a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an SVSInputText throws ClassCastException here.
    SVSInputText svsInputText = (SVSInputText) rootView;

    return new WidgetEditTextPreferenceBinding((SVSInputText) rootView, svsInputText);
  }
}
