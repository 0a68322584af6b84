/*
 * Binds the empty-state layout, whose root is an EmptyStyleView, to typed references for its
 * title, body and extra texts, button, image, footer texts and a nested loading indicator. Callers
 * either call inflate, which creates the layout and hands its root to bind, or pass an existing
 * root straight to bind. bind resolves every child before it calls the private constructor, so a
 * finished instance never holds a null reference. The included loading layout is wrapped in its
 * own LoadingProgressViewBinding rather than exposed as a plain view.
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
import com.zalvono.dscam.ui.EmptyStyleView;

public final class EmptyStyleViewBinding implements ViewBinding {
  /**
   * The same object as emptyStyleView; getRoot returns it to meet the ViewBinding contract.
   */
  @NonNull
  private final EmptyStyleView rootView;

  @NonNull
  public final TextView emptyStyleBtn;

  @NonNull
  public final TextView emptyStyleExtraText;

  @NonNull
  public final LinearLayout emptyStyleFooterContainer;

  @NonNull
  public final TextView emptyStyleFooterExtraText;

  @NonNull
  public final TextView emptyStyleFooterText;

  @NonNull
  public final ImageView emptyStyleImage;

  /**
   * A child binding for the included loading layout, so its inner views are reached through this
   * object instead of through fields here.
   */
  @NonNull
  public final LoadingProgressViewBinding emptyStyleLoadingProgressView;

  @NonNull
  public final TextView emptyStyleText;

  @NonNull
  public final TextView emptyStyleTextTitle;

  /**
   * Filled in bind with the root itself, cast to EmptyStyleView, so it is always the object
   * getRoot returns.
   */
  @NonNull
  public final EmptyStyleView emptyStyleView;

  private EmptyStyleViewBinding(@NonNull EmptyStyleView rootView, @NonNull TextView emptyStyleBtn,
      @NonNull TextView emptyStyleExtraText, @NonNull LinearLayout emptyStyleFooterContainer,
      @NonNull TextView emptyStyleFooterExtraText, @NonNull TextView emptyStyleFooterText,
      @NonNull ImageView emptyStyleImage, @NonNull LoadingProgressViewBinding emptyStyleLoadingProgressView,
      @NonNull TextView emptyStyleText, @NonNull TextView emptyStyleTextTitle,
      @NonNull EmptyStyleView emptyStyleView) {
    this.rootView = rootView;
    this.emptyStyleBtn = emptyStyleBtn;
    this.emptyStyleExtraText = emptyStyleExtraText;
    this.emptyStyleFooterContainer = emptyStyleFooterContainer;
    this.emptyStyleFooterExtraText = emptyStyleFooterExtraText;
    this.emptyStyleFooterText = emptyStyleFooterText;
    this.emptyStyleImage = emptyStyleImage;
    this.emptyStyleLoadingProgressView = emptyStyleLoadingProgressView;
    this.emptyStyleText = emptyStyleText;
    this.emptyStyleTextTitle = emptyStyleTextTitle;
    this.emptyStyleView = emptyStyleView;
  }

  @Override
  @NonNull
  public EmptyStyleView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for the root, and the
   * root stays detached.
   */
  @NonNull
  public static EmptyStyleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyStyleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; parent only supplies layout
    // params, and attaching happens below. If attachToParent is true, parent must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.empty_style_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in declaration order and stops at the first absent one. The
   * NullPointerException names its resource, for example "com.zalvono.dscam:id/empty_style_btn".
   */
  @NonNull
  public static EmptyStyleViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_style_btn;
      TextView emptyStyleBtn = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleBtn == null) {
        break missingId;
      }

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

      id = R.id.empty_style_loading_progress_view;
      View emptyStyleLoadingProgressView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleLoadingProgressView == null) {
        break missingId;
      }
      // The included view is first only checked for presence; the nested bind then runs before
      // empty_style_text and empty_style_text_title are looked up, so any exception it throws
      // surfaces before those two are checked.
      LoadingProgressViewBinding binding_emptyStyleLoadingProgressView = LoadingProgressViewBinding.bind(emptyStyleLoadingProgressView);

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

      // Throws ClassCastException when rootView is not an EmptyStyleView, even though every child
      // was already found.
      EmptyStyleView emptyStyleView = (EmptyStyleView) rootView;

      return new EmptyStyleViewBinding((EmptyStyleView) rootView, emptyStyleBtn,
          emptyStyleExtraText, emptyStyleFooterContainer, emptyStyleFooterExtraText,
          emptyStyleFooterText, emptyStyleImage, binding_emptyStyleLoadingProgressView,
          emptyStyleText, emptyStyleTextTitle, emptyStyleView);
    }
    // Only a break reaches this point. If, for example, empty_style_footer_text is absent, id
    // holds that id and the later ids, such as empty_style_image, are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
