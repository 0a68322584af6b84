/*
 * Binds the empty_style_layout layout: an image, a title, body and extra texts, and a footer row
 * with two texts of its own, all under a ConstraintLayout root. inflate creates the layout and
 * optionally attaches it, then bind looks up seven child views by id in a fixed order. The root
 * doubles as emptyStyleView, so getRoot and that field return the same object. If any lookup
 * fails, bind throws a NullPointerException naming the resource id that was not found.
 */
package com.zalvono.svslib.ui.databinding;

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

import com.zalvono.svslib.ui.R;

public final class EmptyStyleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyStyleExtraText;

  /**
   * Holds the two footer texts below. Both are still looked up from the root rather than from this
   * container, so they only need to sit somewhere beneath rootView.
   */
  @NonNull
  public final LinearLayout emptyStyleFooterContainer;

  @NonNull
  public final TextView emptyStyleFooterExtraText;

  @NonNull
  public final TextView emptyStyleFooterText;

  @NonNull
  public final ImageView emptyStyleImage;

  @NonNull
  public final TextView emptyStyleText;

  @NonNull
  public final TextView emptyStyleTextTitle;

  /**
   * The same object as rootView, taken by a cast rather than a lookup.
   */
  @NonNull
  public final ConstraintLayout emptyStyleView;

  private EmptyStyleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyStyleExtraText, @NonNull LinearLayout emptyStyleFooterContainer,
      @NonNull TextView emptyStyleFooterExtraText, @NonNull TextView emptyStyleFooterText,
      @NonNull ImageView emptyStyleImage, @NonNull TextView emptyStyleText,
      @NonNull TextView emptyStyleTextTitle, @NonNull ConstraintLayout emptyStyleView) {
    this.rootView = rootView;
    this.emptyStyleExtraText = emptyStyleExtraText;
    this.emptyStyleFooterContainer = emptyStyleFooterContainer;
    this.emptyStyleFooterExtraText = emptyStyleFooterExtraText;
    this.emptyStyleFooterText = emptyStyleFooterText;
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
  public static EmptyStyleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStyleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflation does not add the view. parent only shapes its layout
    // params until the addView below.
    View root = inflater.inflate(R.layout.empty_style_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStyleLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break reaches the error path with the
    // view that was missing.
    int id;
    missingId: {
      // Lookups follow field order, starting with extra_text and ending with text_title. If both
      // the image and the title are missing, the image is named, because it is checked fifth.
      id = R.id.empty_style_extra_text;
      TextView emptyStyleExtraText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleExtraText == null) {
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

      id = R.id.empty_style_footer_text;
      TextView emptyStyleFooterText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleFooterText == null) {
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

      // This cast comes only after all seven lookups succeed. A missing child is therefore
      // reported before a root of the wrong type could raise ClassCastException.
      ConstraintLayout emptyStyleView = (ConstraintLayout) rootView;

      return new EmptyStyleLayoutBinding((ConstraintLayout) rootView, emptyStyleExtraText,
          emptyStyleFooterContainer, emptyStyleFooterExtraText, emptyStyleFooterText,
          emptyStyleImage, emptyStyleText, emptyStyleTextTitle, emptyStyleView);
    }
    // The numeric id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
