/*
 * Wraps an inflated threshold-preference layout whose root is a ConstraintLayout holding
 * twenty-five indicator sub-layouts (ids indicator_0 to indicator_24) plus a left and a right
 * ImageView, and exposes each one as a typed field. The two inflate methods build the view tree
 * from R.layout.widget_svs_threshold_preference and pass it to bind, which is the only caller of
 * the private constructor. bind resolves every child id in a fixed order and wraps each indicator
 * view in its own WidgetSvsThresholdPreferenceIndicatorBinding. It then either returns a complete
 * instance or throws a NullPointerException naming the first missing id. Instances hold only
 * references to views, so changes made through the fields act directly on the live layout.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;

/**
 * Holds one reference per required child view; the constructor is private and bind checks every
 * lookup before calling it, so no field of a returned instance is ever null.
 */
public final class WidgetSvsThresholdPreferenceBinding implements ViewBinding {
  /**
   * The layout's top-level view is kept private and reached through getRoot, which returns it as a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each indicatorN field is a nested binding, not a bare view: the image is reached as
   * indicatorN.indicator and the frame around it as indicatorN.getRoot(). The fields are declared
   * in string order of their names (0, 1, 10 ... 19, 2, 20 ...), not numeric order, so code that
   * needs them by number must map them explicitly.
   */
  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator0;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator1;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator10;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator11;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator12;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator13;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator14;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator15;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator16;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator17;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator18;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator19;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator2;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator20;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator21;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator22;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator23;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator24;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator3;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator4;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator5;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator6;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator7;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator8;

  @NonNull
  public final WidgetSvsThresholdPreferenceIndicatorBinding indicator9;

  /**
   * Bound from R.id.left_icon; unlike the indicators, it is a plain ImageView with no nested
   * binding.
   */
  @NonNull
  public final ImageView leftIcon;

  /**
   * Bound from R.id.right_icon, which is the last id bind checks before building the instance.
   */
  @NonNull
  public final ImageView rightIcon;

  /**
   * Takes its twenty-seven arguments in the same order as the field declarations, and bind passes
   * them by position. Reordering parameters here without updating that call would silently swap
   * indicators, because they share one type and the compiler raises no error.
   */
  private WidgetSvsThresholdPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator0,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator1,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator10,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator11,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator12,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator13,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator14,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator15,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator16,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator17,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator18,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator19,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator2,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator20,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator21,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator22,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator23,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator24,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator3,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator4,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator5,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator6,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator7,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator8,
      @NonNull WidgetSvsThresholdPreferenceIndicatorBinding indicator9, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.indicator0 = indicator0;
    this.indicator1 = indicator1;
    this.indicator10 = indicator10;
    this.indicator11 = indicator11;
    this.indicator12 = indicator12;
    this.indicator13 = indicator13;
    this.indicator14 = indicator14;
    this.indicator15 = indicator15;
    this.indicator16 = indicator16;
    this.indicator17 = indicator17;
    this.indicator18 = indicator18;
    this.indicator19 = indicator19;
    this.indicator2 = indicator2;
    this.indicator20 = indicator20;
    this.indicator21 = indicator21;
    this.indicator22 = indicator22;
    this.indicator23 = indicator23;
    this.indicator24 = indicator24;
    this.indicator3 = indicator3;
    this.indicator4 = indicator4;
    this.indicator5 = indicator5;
    this.indicator6 = indicator6;
    this.indicator7 = indicator7;
    this.indicator8 = indicator8;
    this.indicator9 = indicator9;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  /**
   * Returns the same root view that bind received, typed as ConstraintLayout through a covariant
   * override of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static WidgetSvsThresholdPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. A missing child therefore shows up as a
   * NullPointerException from bind after the view tree has already been built and, if requested,
   * added to the parent.
   */
  @NonNull
  public static WidgetSvsThresholdPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create matching layout params for the root, but
    // attachToRoot is false so the view is not added yet. When attachToParent is true, the parent
    // must be non-null or the addView call below throws.
    View root = inflater.inflate(R.layout.widget_svs_threshold_preference, parent, false);
    // Adding with addView here keeps the inflated layout root as the value passed to bind.
    // Inflating with attachToRoot true would return the parent instead, which bind could not cast
    // to ConstraintLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree that was inflated elsewhere. rootView must be a ConstraintLayout, or the
   * cast at the end throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static WidgetSvsThresholdPreferenceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path; only a complete
    // run reaches the return inside it.
    missingId: {
      id = R.id.indicator_0;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, and
      // yields null when no view carries the id.
      View indicator0 = ViewBindings.findChildViewById(rootView, id);
      if (indicator0 == null) {
        break missingId;
      }
      // The nested bind runs as soon as each indicator frame is found, and it throws its own
      // NullPointerException if the frame lacks its inner view. In that case the reported id is
      // the inner indicator id rather than an indicator_N id.
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator0 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator0);

      id = R.id.indicator_1;
      View indicator1 = ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator1 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator1);

      // Ids are checked in string order, so indicator_10 comes before indicator_2. If indicator_2
      // and indicator_15 were both missing, the checks would stop at indicator_15 and report that
      // one.
      id = R.id.indicator_10;
      View indicator10 = ViewBindings.findChildViewById(rootView, id);
      if (indicator10 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator10 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator10);

      id = R.id.indicator_11;
      View indicator11 = ViewBindings.findChildViewById(rootView, id);
      if (indicator11 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator11 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator11);

      id = R.id.indicator_12;
      View indicator12 = ViewBindings.findChildViewById(rootView, id);
      if (indicator12 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator12 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator12);

      id = R.id.indicator_13;
      View indicator13 = ViewBindings.findChildViewById(rootView, id);
      if (indicator13 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator13 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator13);

      id = R.id.indicator_14;
      View indicator14 = ViewBindings.findChildViewById(rootView, id);
      if (indicator14 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator14 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator14);

      id = R.id.indicator_15;
      View indicator15 = ViewBindings.findChildViewById(rootView, id);
      if (indicator15 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator15 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator15);

      id = R.id.indicator_16;
      View indicator16 = ViewBindings.findChildViewById(rootView, id);
      if (indicator16 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator16 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator16);

      id = R.id.indicator_17;
      View indicator17 = ViewBindings.findChildViewById(rootView, id);
      if (indicator17 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator17 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator17);

      id = R.id.indicator_18;
      View indicator18 = ViewBindings.findChildViewById(rootView, id);
      if (indicator18 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator18 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator18);

      id = R.id.indicator_19;
      View indicator19 = ViewBindings.findChildViewById(rootView, id);
      if (indicator19 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator19 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator19);

      id = R.id.indicator_2;
      View indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator2 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator2);

      id = R.id.indicator_20;
      View indicator20 = ViewBindings.findChildViewById(rootView, id);
      if (indicator20 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator20 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator20);

      id = R.id.indicator_21;
      View indicator21 = ViewBindings.findChildViewById(rootView, id);
      if (indicator21 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator21 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator21);

      id = R.id.indicator_22;
      View indicator22 = ViewBindings.findChildViewById(rootView, id);
      if (indicator22 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator22 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator22);

      id = R.id.indicator_23;
      View indicator23 = ViewBindings.findChildViewById(rootView, id);
      if (indicator23 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator23 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator23);

      id = R.id.indicator_24;
      View indicator24 = ViewBindings.findChildViewById(rootView, id);
      if (indicator24 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator24 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator24);

      id = R.id.indicator_3;
      View indicator3 = ViewBindings.findChildViewById(rootView, id);
      if (indicator3 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator3 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator3);

      id = R.id.indicator_4;
      View indicator4 = ViewBindings.findChildViewById(rootView, id);
      if (indicator4 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator4 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator4);

      id = R.id.indicator_5;
      View indicator5 = ViewBindings.findChildViewById(rootView, id);
      if (indicator5 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator5 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator5);

      id = R.id.indicator_6;
      View indicator6 = ViewBindings.findChildViewById(rootView, id);
      if (indicator6 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator6 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator6);

      id = R.id.indicator_7;
      View indicator7 = ViewBindings.findChildViewById(rootView, id);
      if (indicator7 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator7 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator7);

      id = R.id.indicator_8;
      View indicator8 = ViewBindings.findChildViewById(rootView, id);
      if (indicator8 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator8 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator8);

      id = R.id.indicator_9;
      View indicator9 = ViewBindings.findChildViewById(rootView, id);
      if (indicator9 == null) {
        break missingId;
      }
      WidgetSvsThresholdPreferenceIndicatorBinding binding_indicator9 = WidgetSvsThresholdPreferenceIndicatorBinding.bind(indicator9);

      // Reached only after all twenty-five indicators are found and bound; the two icons need no
      // nested binding, so they are used as found.
      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, including the string-ordered
      // indicators.
      return new WidgetSvsThresholdPreferenceBinding((ConstraintLayout) rootView, binding_indicator0,
          binding_indicator1, binding_indicator10, binding_indicator11, binding_indicator12,
          binding_indicator13, binding_indicator14, binding_indicator15, binding_indicator16,
          binding_indicator17, binding_indicator18, binding_indicator19, binding_indicator2,
          binding_indicator20, binding_indicator21, binding_indicator22, binding_indicator23,
          binding_indicator24, binding_indicator3, binding_indicator4, binding_indicator5,
          binding_indicator6, binding_indicator7, binding_indicator8, binding_indicator9, leftIcon,
          rightIcon);
    }
    // id still holds the resource id of the lookup that failed, because each step assigns it
    // before its search. getResourceName turns it into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked NullPointerException, so callers that do not catch it crash at
    // inflation time with the missing id in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
