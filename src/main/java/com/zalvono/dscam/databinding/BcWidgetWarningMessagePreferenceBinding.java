/*
 * Binds a LinearLayout-rooted preference row that holds an icon and a summary text. Unlike the
 * other bindings, bind looks these views up by the platform ids android.R.id.icon and
 * android.R.id.summary rather than by app ids. It builds the binding only when both are found, and
 * otherwise throws a NullPointerException naming the first one missing.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

/**
 * A view binding class for the layout <code>bc_widget_warning_message_preference.xml</code>.<br>
 *
 * Source file: layout/bc_widget_warning_message_preference.xml
 */
public final class BcWidgetWarningMessagePreferenceBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView summary;

  private BcWidgetWarningMessagePreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon, @NonNull TextView summary) {
    this.rootView = rootView;
    this.icon = icon;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetWarningMessagePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetWarningMessagePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView attaches, and it requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_widget_warning_message_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetWarningMessagePreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      // Because this is a platform id, a failure reports it in the android package: a missing icon
      // gives a message ending in android:id/icon.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new BcWidgetWarningMessagePreferenceBinding((LinearLayout) rootView, icon, summary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
