/*
 * Binds the wizard screen layout: a ConstraintLayout root holding a content container, a footer
 * with text and a next button, a snackbar anchor and two included layouts. bind resolves seven
 * views by id in order and stops at the first missing one with a NullPointerException that names
 * it. For the empty-style view and the toolbar, it hands the found view to that layout's own bind
 * and stores the resulting binding instead of the raw view. The inflate overloads inflate
 * activity_wizard and then delegate to bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.svslib.ui.component.button.SVSPrimaryButton;
import com.zalvono.svslib.ui.databinding.SimpleToolbarBinding;

public final class ActivityWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view type may carry this id.
   */
  @NonNull
  public final View bcSnackbarAnchor;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds a nested binding object, not a view; it is built from the view found under
   * empty_style_view.
   */
  @NonNull
  public final BcWidgetEmptyStyleLayoutBinding emptyStyleView;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final SVSPrimaryButton nextButton;

  @NonNull
  public final SimpleToolbarBinding toolbar;

  /**
   * Private; only bind constructs instances, after every lookup and nested bind has succeeded.
   */
  private ActivityWizardBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bcSnackbarAnchor, @NonNull FrameLayout container,
      @NonNull BcWidgetEmptyStyleLayoutBinding emptyStyleView,
      @NonNull LinearLayout footerContainer, @NonNull TextView footerText,
      @NonNull SVSPrimaryButton nextButton, @NonNull SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.bcSnackbarAnchor = bcSnackbarAnchor;
    this.container = container;
    this.emptyStyleView = emptyStyleView;
    this.footerContainer = footerContainer;
    this.footerText = footerText;
    this.nextButton = nextButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done by addView when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, so the
    // error path names the first missing view in this order.
    missingId: {
      id = R.id.bc_snackbar_anchor;
      View bcSnackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bcSnackbarAnchor == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_style_view;
      // Looked up as a plain View, because only the nested binding needs the concrete types inside
      // it.
      View emptyStyleView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStyleView == null) {
        break missingId;
      }
      // The nested bind runs right away, so any exception it throws surfaces before
      // footer_container and the later ids are checked.
      BcWidgetEmptyStyleLayoutBinding binding_emptyStyleView = BcWidgetEmptyStyleLayoutBinding.bind(emptyStyleView);

      id = R.id.footer_container;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.next_button;
      SVSPrimaryButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Done last, after all outer views have been found, so a failure from this nested bind means
      // every earlier lookup succeeded.
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      // The root is cast to ConstraintLayout here; a root of another type throws
      // ClassCastException.
      return new ActivityWizardBinding((ConstraintLayout) rootView, bcSnackbarAnchor, container,
          binding_emptyStyleView, footerContainer, footerText, nextButton, binding_toolbar);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
