/*
 * Wraps a text preference row: a LinearLayout root whose only required child is a TextView found
 * by the platform id android.R.id.summary. inflate builds the row from
 * R.layout.widget_text_preference, and bind checks for the summary view before creating the
 * binding.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

public final class WidgetTextPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  private WidgetTextPreferenceBinding(@NonNull LinearLayout rootView, @NonNull TextView summary) {
    this.rootView = rootView;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTextPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTextPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the row root itself is returned and bound; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_text_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTextPreferenceBinding bind(@NonNull View rootView) {
    // This is the platform's summary id, not this library's R, so the layout must give the view
    // the android:id/summary id.
    int id = android.R.id.summary;
    TextView summary = ViewBindings.findChildViewById(rootView, id);
    if (summary == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // rootView must be a LinearLayout, or this cast throws ClassCastException.
    return new WidgetTextPreferenceBinding((LinearLayout) rootView, summary);
  }
}
