/*
 * Wraps a toast layout: a FrameLayout root with six required child views, namely three TextViews,
 * two LinearLayouts and one ImageView, each exposed as a typed field. inflate turns
 * R.layout.widget_svs_toast into views and passes them to bind. bind is the only caller of the
 * private constructor, so every field of a returned binding is non-null. The binding only points
 * at the views; it sets no text or images itself.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

public final class WidgetSvsToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView svsToastCloseButtonText;

  @NonNull
  public final LinearLayout svsToastContainer;

  @NonNull
  public final ImageView svsToastImage;

  @NonNull
  public final TextView svsToastText;

  @NonNull
  public final LinearLayout svsToastTextWrapper;

  @NonNull
  public final TextView svsToastTitle;

  /**
   * Parameter order matches the field order. Three parameters are TextViews and two are
   * LinearLayouts, so bind's positional call must keep them aligned, or text would land in the
   * wrong view without any compile error.
   */
  private WidgetSvsToastBinding(@NonNull FrameLayout rootView,
      @NonNull TextView svsToastCloseButtonText, @NonNull LinearLayout svsToastContainer,
      @NonNull ImageView svsToastImage, @NonNull TextView svsToastText,
      @NonNull LinearLayout svsToastTextWrapper, @NonNull TextView svsToastTitle) {
    this.rootView = rootView;
    this.svsToastCloseButtonText = svsToastCloseButtonText;
    this.svsToastContainer = svsToastContainer;
    this.svsToastImage = svsToastImage;
    this.svsToastText = svsToastText;
    this.svsToastTextWrapper = svsToastTextWrapper;
    this.svsToastTitle = svsToastTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSvsToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the value handed to bind is the toast root itself, then
   * adds it to parent only on request; attachToParent true with a null parent throws from addView.
   */
  @NonNull
  public static WidgetSvsToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_svs_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSvsToastBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Checks run in the order close-button text, container, image, text, text wrapper, title. If
      // both the image and the title are missing, the message names svs_toast_image.
      id = R.id.svs_toast_close_button_text;
      TextView svsToastCloseButtonText = ViewBindings.findChildViewById(rootView, id);
      if (svsToastCloseButtonText == null) {
        break missingId;
      }

      id = R.id.svs_toast_container;
      LinearLayout svsToastContainer = ViewBindings.findChildViewById(rootView, id);
      if (svsToastContainer == null) {
        break missingId;
      }

      id = R.id.svs_toast_image;
      ImageView svsToastImage = ViewBindings.findChildViewById(rootView, id);
      if (svsToastImage == null) {
        break missingId;
      }

      id = R.id.svs_toast_text;
      TextView svsToastText = ViewBindings.findChildViewById(rootView, id);
      if (svsToastText == null) {
        break missingId;
      }

      id = R.id.svs_toast_text_wrapper;
      LinearLayout svsToastTextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (svsToastTextWrapper == null) {
        break missingId;
      }

      id = R.id.svs_toast_title;
      TextView svsToastTitle = ViewBindings.findChildViewById(rootView, id);
      if (svsToastTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; rootView must be a FrameLayout, or the
      // cast throws ClassCastException.
      return new WidgetSvsToastBinding((FrameLayout) rootView, svsToastCloseButtonText,
          svsToastContainer, svsToastImage, svsToastText, svsToastTextWrapper, svsToastTitle);
    }
    // id holds the lookup that failed, since each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
