/*
 * Binds the widget_svs_card_preference layout: a FrameLayout root with two LinearLayouts
 * (card_container and data_container), an edit_button TextView and a TextView under the platform
 * ID android.R.id.title. Both inflate overloads end in bind, which resolves these four IDs in
 * order and stops at the first absent one, reporting it by resource name. The public fields are
 * final and set once, so a holder keeps referring to the same view objects.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

public final class WidgetSvsCardPreferenceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final LinearLayout dataContainer;

  /**
   * Declared as TextView, so the view under R.id.edit_button must be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView title;

  private WidgetSvsCardPreferenceBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cardContainer, @NonNull LinearLayout dataContainer,
      @NonNull TextView editButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.dataContainer = dataContainer;
    this.editButton = editButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSvsCardPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSvsCardPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_svs_card_preference, parent, false);
    if (attachToParent) {
      // Valid only with a non-null parent; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSvsCardPreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.card_container;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // Unlike the three lookups above, this ID comes from the platform R class, so the layout
      // must use @android:id/title for it.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new WidgetSvsCardPreferenceBinding((FrameLayout) rootView, cardContainer, dataContainer,
          editButton, title);
    }
    // For example, if card_container is present but data_container is missing, id holds
    // R.id.data_container, and edit_button and title are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
