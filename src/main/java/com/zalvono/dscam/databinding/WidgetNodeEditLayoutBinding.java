/*
 * Binds a node-editing widget whose ConstraintLayout root holds matching add and remove rows, each
 * made of a LinearLayout button, a check ImageView and a TextView. bind looks up the six children
 * in order, add row first, and throws naming the first one missing. Only after all are found is
 * the root cast and the binding constructed. The two inflate overloads differ only in whether a
 * parent is supplied and the root attached to it.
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

/**
 * Instances come only from bind through the private constructor, so the six child fields are
 * non-null and stay bound to the same views.
 */
public final class WidgetNodeEditLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addNodeButton;

  @NonNull
  public final ImageView addNodeChecked;

  @NonNull
  public final TextView addNodeText;

  @NonNull
  public final LinearLayout removeNodeButton;

  @NonNull
  public final ImageView removeNodeChecked;

  @NonNull
  public final TextView removeNodeText;

  private WidgetNodeEditLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addNodeButton, @NonNull ImageView addNodeChecked,
      @NonNull TextView addNodeText, @NonNull LinearLayout removeNodeButton,
      @NonNull ImageView removeNodeChecked, @NonNull TextView removeNodeText) {
    this.rootView = rootView;
    this.addNodeButton = addNodeButton;
    this.addNodeChecked = addNodeChecked;
    this.addNodeText = addNodeText;
    this.removeNodeButton = removeNodeButton;
    this.removeNodeChecked = removeNodeChecked;
    this.removeNodeText = removeNodeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNodeEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNodeEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself, which bind casts to
    // ConstraintLayout. addView then attaches it when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_node_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNodeEditLayoutBinding bind(@NonNull View rootView) {
    // id of the first required child that could not be found
    int id;
    missingId: {
      // Each lookup searches the children of rootView. A layout that has add_node_button but lacks
      // remove_node_button still ends in the exception, so a partial layout never yields a
      // binding.
      id = R.id.add_node_button;
      LinearLayout addNodeButton = ViewBindings.findChildViewById(rootView, id);
      if (addNodeButton == null) {
        break missingId;
      }

      id = R.id.add_node_checked;
      ImageView addNodeChecked = ViewBindings.findChildViewById(rootView, id);
      if (addNodeChecked == null) {
        break missingId;
      }

      id = R.id.add_node_text;
      TextView addNodeText = ViewBindings.findChildViewById(rootView, id);
      if (addNodeText == null) {
        break missingId;
      }

      id = R.id.remove_node_button;
      LinearLayout removeNodeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeNodeButton == null) {
        break missingId;
      }

      id = R.id.remove_node_checked;
      ImageView removeNodeChecked = ViewBindings.findChildViewById(rootView, id);
      if (removeNodeChecked == null) {
        break missingId;
      }

      id = R.id.remove_node_text;
      TextView removeNodeText = ViewBindings.findChildViewById(rootView, id);
      if (removeNodeText == null) {
        break missingId;
      }

      return new WidgetNodeEditLayoutBinding((ConstraintLayout) rootView, addNodeButton,
          addNodeChecked, addNodeText, removeNodeButton, removeNodeChecked, removeNodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
