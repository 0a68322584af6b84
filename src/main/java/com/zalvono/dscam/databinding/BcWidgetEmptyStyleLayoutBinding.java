/*
 * Gives typed access to the bc_widget_empty_style_layout: a ConstraintLayout root with an image, a
 * title, body text, extra text, a footer container, a footer button and footer extra text. Both
 * inflate overloads end in bind, which resolves seven children one by one and stops at the first
 * absent id. The root also fills the emptyStyleView field, so that field and getRoot() return one
 * object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSPrimaryButton;

public final class BcWidgetEmptyStyleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyStyleExtraText;

  @NonNull
  public final SVSPrimaryButton emptyStyleFooterButton;

  @NonNull
  public final LinearLayout emptyStyleFooterContainer;

  @NonNull
  public final TextView emptyStyleFooterExtraText;

  @NonNull
  public final ImageView emptyStyleImage;

  @NonNull
  public final TextView emptyStyleText;

  @NonNull
  public final TextView emptyStyleTextTitle;

  /**
   * Set to the same object as rootView in bind rather than looked up by id.
   */
  @NonNull
  public final ConstraintLayout emptyStyleView;

  private BcWidgetEmptyStyleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyStyleExtraText, @NonNull SVSPrimaryButton emptyStyleFooterButton,
      @NonNull LinearLayout emptyStyleFooterContainer,
      @NonNull TextView emptyStyleFooterExtraText, @NonNull ImageView emptyStyleImage,
      @NonNull TextView emptyStyleText, @NonNull TextView emptyStyleTextTitle,
      @NonNull ConstraintLayout emptyStyleView) {
    this.rootView = rootView;
    this.emptyStyleExtraText = emptyStyleExtraText;
    this.emptyStyleFooterButton = emptyStyleFooterButton;
    this.emptyStyleFooterContainer = emptyStyleFooterContainer;
    this.emptyStyleFooterExtraText = emptyStyleFooterExtraText;
    this.emptyStyleImage = emptyStyleImage;
    this.emptyStyleText = emptyStyleText;
    this.emptyStyleTextTitle = emptyStyleTextTitle;
    this.emptyStyleView = emptyStyleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcWidgetEmptyStyleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcWidgetEmptyStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the new root rather than parent, which bind needs.
    // parent still supplies the layout params and must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bc_widget_empty_style_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcWidgetEmptyStyleLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each step overwrites id before its lookup, so a break leaves id equal to the one that
    // failed. The checks run in field order, so with the image and the title both missing, the
    // error names empty_style_image.
    missingId: {
      id = R.id.empty_style_extra_text;
      TextView emptyStyleExtraText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleExtraText == null) {
        break missingId;
      }

      id = R.id.empty_style_footer_button;
      // The found view is assigned as an SVSPrimaryButton, so a different view type at this id
      // throws ClassCastException at the assignment.
      SVSPrimaryButton emptyStyleFooterButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleFooterButton == null) {
        break missingId;
      }

      id = R.id.empty_style_footer_container;
      LinearLayout emptyStyleFooterContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleFooterContainer == null) {
        break missingId;
      }

      id = R.id.empty_style_footer_extra_text;
      TextView emptyStyleFooterExtraText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleFooterExtraText == null) {
        break missingId;
      }

      id = R.id.empty_style_image;
      ImageView emptyStyleImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleImage == null) {
        break missingId;
      }

      id = R.id.empty_style_text;
      TextView emptyStyleText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleText == null) {
        break missingId;
      }

      id = R.id.empty_style_text_title;
      TextView emptyStyleTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleTextTitle == null) {
        break missingId;
      }

      // The root doubles as emptyStyleView, so this step needs no lookup and cannot break.
      ConstraintLayout emptyStyleView = (ConstraintLayout) rootView;

      return new BcWidgetEmptyStyleLayoutBinding((ConstraintLayout) rootView, emptyStyleExtraText,
          emptyStyleFooterButton, emptyStyleFooterContainer, emptyStyleFooterExtraText,
          emptyStyleImage, emptyStyleText, emptyStyleTextTitle, emptyStyleView);
    }
    // Seven different ids can reach this point; getResourceName turns the held id into its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
