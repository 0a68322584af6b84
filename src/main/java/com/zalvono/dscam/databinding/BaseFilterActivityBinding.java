/*
 * Binds the filter screen layout: a LinearLayout root with cancel, done and reset buttons, an
 * options container, a scroll view and a toolbar shadow view. bind looks up six descendant ids in
 * order and throws a NullPointerException that names the first missing one. Otherwise it casts the
 * root and builds the binding. The inflate overloads inflate base_filter_activity and delegate to
 * bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class BaseFilterActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button filterButtonCancle;

  @NonNull
  public final Button filterButtonDone;

  @NonNull
  public final Button filterButtonReset;

  @NonNull
  public final LinearLayout filterOptionsContainer;

  @NonNull
  public final ScrollView filterScrollview;

  /**
   * Typed as plain View, so any view type may carry this id.
   */
  @NonNull
  public final View toolbarShadow;

  /**
   * Private; instances come only from bind, once all six views are known to be non-null.
   */
  private BaseFilterActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button filterButtonCancle, @NonNull Button filterButtonDone,
      @NonNull Button filterButtonReset, @NonNull LinearLayout filterOptionsContainer,
      @NonNull ScrollView filterScrollview, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.filterButtonCancle = filterButtonCancle;
    this.filterButtonDone = filterButtonDone;
    this.filterButtonReset = filterButtonReset;
    this.filterOptionsContainer = filterOptionsContainer;
    this.filterScrollview = filterScrollview;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFilterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFilterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done separately, and
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.base_filter_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFilterActivityBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block. Example: if filter_button_cancle is found but filter_button_done is not, the
    // break leaves id = R.id.filter_button_done, and the error path names that resource.
    missingId: {
      id = R.id.filter_button_cancle;
      // findChildViewById searches below rootView, so these ids must sit on descendants of the
      // root.
      Button filterButtonCancle = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonCancle == null) {
        break missingId;
      }

      id = R.id.filter_button_done;
      Button filterButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonDone == null) {
        break missingId;
      }

      id = R.id.filter_button_reset;
      Button filterButtonReset = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonReset == null) {
        break missingId;
      }

      id = R.id.filter_options_container;
      LinearLayout filterOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterOptionsContainer == null) {
        break missingId;
      }

      id = R.id.filter_scrollview;
      ScrollView filterScrollview = ViewBindings.findChildViewById(rootView, id);
      if (filterScrollview == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new BaseFilterActivityBinding((LinearLayout) rootView, filterButtonCancle,
          filterButtonDone, filterButtonReset, filterOptionsContainer, filterScrollview,
          toolbarShadow);
    }
    // Reached only via a break; the resource name makes the message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
