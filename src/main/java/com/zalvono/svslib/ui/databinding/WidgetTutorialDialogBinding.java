/*
 * Wraps the tutorial dialog layout in a typed binding that exposes its tab indicator, primary
 * button and pager as fields. Both inflate overloads inflate the layout and then call bind, which
 * looks up the three child views by id. It builds the binding only when every lookup succeeds, and
 * otherwise throws a NullPointerException naming the first missing view.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.svslib.ui.R;
import com.zalvono.svslib.ui.component.button.SVSPrimaryButton;

public final class WidgetTutorialDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabDots;

  @NonNull
  public final SVSPrimaryButton tutorialDialogButton;

  @NonNull
  public final ViewPager2 tutorialPager;

  private WidgetTutorialDialogBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabDots,
      @NonNull SVSPrimaryButton tutorialDialogButton, @NonNull ViewPager2 tutorialPager) {
    this.rootView = rootView;
    this.tabDots = tabDots;
    this.tutorialDialogButton = tutorialDialogButton;
    this.tutorialPager = tutorialPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTutorialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTutorialDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root rather than the
    // parent; attaching is then done by hand. A true attachToParent with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.widget_tutorial_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTutorialDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Breaking out at the first null lookup skips the constructor; for example, if tab_dots is
    // found but tutorial_dialog_button is not, id still names the button.
    missingId: {
      id = R.id.tab_dots;
      TabLayout tabDots = ViewBindings.findChildViewById(rootView, id);
      if (tabDots == null) {
        break missingId;
      }

      id = R.id.tutorial_dialog_button;
      SVSPrimaryButton tutorialDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDialogButton == null) {
        break missingId;
      }

      id = R.id.tutorial_pager;
      ViewPager2 tutorialPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new WidgetTutorialDialogBinding((LinearLayout) rootView, tabDots,
          tutorialDialogButton, tutorialPager);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
