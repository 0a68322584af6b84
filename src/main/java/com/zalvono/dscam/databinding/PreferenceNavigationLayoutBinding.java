/*
 * Binds a navigation preference row: a ConstraintLayout root holding a next-button image and the
 * platform's title and summary text views. bind looks these up in the order btn_next, summary,
 * title, and any absent one ends it with a NullPointerException naming that id. The root also
 * serves as layoutContainer, so getRoot and layoutContainer return the same view.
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

public final class PreferenceNavigationLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private PreferenceNavigationLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnNext, @NonNull ConstraintLayout layoutContainer,
      @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.layoutContainer = layoutContainer;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceNavigationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceNavigationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preference_navigation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceNavigationLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_next;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // layoutContainer is the root itself, taken by cast rather than by lookup, so it cannot be
      // reported missing; a root that is not a ConstraintLayout throws a ClassCastException here,
      // after btn_next has been found.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      // The summary and title ids come from android.R rather than the app's R, so the layout must
      // give these views the platform ids for the lookups to succeed.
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

      return new PreferenceNavigationLayoutBinding((ConstraintLayout) rootView, btnNext,
          layoutContainer, summary, title);
    }
    // Because summary and title use platform ids, a missing one is named in the
    // "android:id/summary" or "android:id/title" form rather than under the app package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
