/*
 * Binds the warning preference layout, whose root TextView is also exposed as title.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvono.dscam.R;

public final class PreferenceWarningBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private PreferenceWarningBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false during inflation and done with addView, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.preference_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceWarningBinding bind(@NonNull View rootView) {
    // Null input fails early with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // title is the root itself, not a child lookup, so getRoot and title return the same TextView;
    // a root that is not a TextView throws a ClassCastException here.
    TextView title = (TextView) rootView;

    return new PreferenceWarningBinding((TextView) rootView, title);
  }
}
