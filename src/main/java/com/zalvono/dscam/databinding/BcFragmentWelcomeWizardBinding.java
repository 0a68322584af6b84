/*
 * Gives typed access to the bc_fragment_welcome_wizard layout. It holds a ViewPager, a
 * PageIndicatorView inside its own ConstraintLayout, and a button row with a next image button and
 * a done text view. bind looks up the six children in a fixed order, casts the root to
 * ConstraintLayout and builds the object. A missing child ends the search with a
 * NullPointerException naming its id. Both inflate overloads inflate the layout unattached,
 * optionally add it to the parent, and end in bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.zalvono.dscam.R;

public final class BcFragmentWelcomeWizardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, not as a button class, so callers get only TextView methods through this
   * field.
   */
  @NonNull
  public final TextView buttonDone;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageButton buttonNext;

  @NonNull
  public final PageIndicatorView indicator;

  /**
   * A ConstraintLayout like the root, but a separate child found by its own id.
   */
  @NonNull
  public final ConstraintLayout indicatorLayout;

  @NonNull
  public final ViewPager pager;

  /**
   * Private; bind passes views it has already null-checked.
   */
  private BcFragmentWelcomeWizardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonDone, @NonNull LinearLayout buttonLayout,
      @NonNull ImageButton buttonNext, @NonNull PageIndicatorView indicator,
      @NonNull ConstraintLayout indicatorLayout, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.buttonLayout = buttonLayout;
    this.buttonNext = buttonNext;
    this.indicator = indicator;
    this.indicatorLayout = indicatorLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcFragmentWelcomeWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcFragmentWelcomeWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.bc_fragment_welcome_wizard, parent, false);
    // A true flag needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcFragmentWelcomeWizardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.button_done;
      TextView buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The lookup call is generic, so the declared type PageIndicatorView decides the cast. A
      // view of another type under this id throws ClassCastException here.
      PageIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_layout;
      ConstraintLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new BcFragmentWelcomeWizardBinding((ConstraintLayout) rootView, buttonDone,
          buttonLayout, buttonNext, indicator, indicatorLayout, pager);
    }
    // The message names the id of the first failed lookup, for example button_next when only that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
