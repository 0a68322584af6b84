/*
 * Binds the image choice preference layout, which exposes no child views, only its
 * LinearLayoutCompat root.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class PreferenceImageChoiceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private PreferenceImageChoiceLayoutBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceImageChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceImageChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the parent's layout params apply, then added by hand when
    // attachToParent is true; that branch needs a non-null parent or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.preference_image_choice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceImageChoiceLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with a ClassCastException; null input is caught
    // above with the message "rootView".
    return new PreferenceImageChoiceLayoutBinding((LinearLayoutCompat) rootView);
  }
}
