/*
 * Binds a preference row with a start icon, an end icon, an extra end icon and the platform title
 * and summary text views inside a ConstraintLayout root. bind checks the children in the order
 * end_extra_icon, end_icon, start_icon, summary, title, and stops at the first absent one with a
 * NullPointerException that names its id. The root is exposed both by getRoot and as
 * layoutContainer.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class PreferenceStartEndIconLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView endExtraIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private PreferenceStartEndIconLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView endExtraIcon, @NonNull ImageView endIcon,
      @NonNull ConstraintLayout layoutContainer, @NonNull ImageView startIcon,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.endExtraIcon = endExtraIcon;
    this.endIcon = endIcon;
    this.layoutContainer = layoutContainer;
    this.startIcon = startIcon;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceStartEndIconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceStartEndIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent's layout params apply while leaving the add to
    // the explicit addView; attachToParent true with a null parent throws a NullPointerException
    // there.
    View root = inflater.inflate(R.layout.preference_start_end_icon_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceStartEndIconLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.end_extra_icon;
      ImageView endExtraIcon = ViewBindings.findChildViewById(rootView, id);
      if (endExtraIcon == null) {
        break missingId;
      }

      id = R.id.end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, so layoutContainer cannot be missing; a root
      // that is not a ConstraintLayout fails with a ClassCastException after the two end icons are
      // found but before start_icon is checked.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      // Title and summary use platform ids from android.R, so a missing one is named in the
      // "android:id/..." form.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast again for the private field; by this point the earlier cast has already
      // proved it is a ConstraintLayout.
      return new PreferenceStartEndIconLayoutBinding((ConstraintLayout) rootView, endExtraIcon,
          endIcon, layoutContainer, startIcon, summary, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
