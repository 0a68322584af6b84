/*
 * Holds direct references to the views of the activity_base_filter layout. That layout has a
 * LinearLayout root, a filter options container, a fragment container, a reset text, a toolbar
 * with cancel and finish texts, and a toolbar shadow. Callers either inflate the layout through
 * inflate or pass a root that is already inflated to bind. Both paths end in bind, which looks up
 * each required child by id and throws if any one is absent, so every public field is non-null
 * once an instance exists.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ActivityBaseFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filterOptionsContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView textReset;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarCancel;

  @NonNull
  public final TextView toolbarFinish;

  @NonNull
  public final View toolbarShadow;

  /**
   * Private, so an instance can only come from bind, after every view has been found.
   */
  private ActivityBaseFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterOptionsContainer, @NonNull FrameLayout fragmentContainer,
      @NonNull TextView textReset, @NonNull Toolbar toolbar, @NonNull TextView toolbarCancel,
      @NonNull TextView toolbarFinish, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.filterOptionsContainer = filterOptionsContainer;
    this.fragmentContainer = fragmentContainer;
    this.textReset = textReset;
    this.toolbar = toolbar;
    this.toolbarCancel = toolbarCancel;
    this.toolbarFinish = toolbarFinish;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root still takes its layout params from parent, then adds
    // the root by hand when asked. Passing attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_base_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first view that
    // was not found, and the message below names it.
    missingId: {
      id = R.id.filter_options_container;
      LinearLayout filterOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterOptionsContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.text_reset;
      TextView textReset = ViewBindings.findChildViewById(rootView, id);
      if (textReset == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_cancel;
      TextView toolbarCancel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCancel == null) {
        break missingId;
      }

      id = R.id.toolbar_finish;
      TextView toolbarFinish = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFinish == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException for a root of any
      // other type.
      return new ActivityBaseFilterBinding((LinearLayout) rootView, filterOptionsContainer,
          fragmentContainer, textReset, toolbar, toolbarCancel, toolbarFinish, toolbarShadow);
    }
    // Reached only through a break; a layout that lacks text_reset, for example, stops at that
    // lookup and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
