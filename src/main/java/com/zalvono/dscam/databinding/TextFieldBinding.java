/*
 * Gives typed access to the text_field layout, whose root is a ConstraintLayout holding a next
 * button, two shadow views and a title. The inflate methods build the tree and pass its root to
 * bind. bind fills the fields in order and returns a binding, or throws a NullPointerException
 * naming the first id it could not find. The layoutContainer field is the root itself, not a
 * child.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class TextFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ConstraintLayout layoutContainer;

  /**
   * Typed as a plain View, so any view class in the layout with this id satisfies the lookup.
   */
  @NonNull
  public final View textBottomShadow;

  @NonNull
  public final View textTopShadow;

  @NonNull
  public final TextView title;

  private TextFieldBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnNext,
      @NonNull ConstraintLayout layoutContainer, @NonNull View textBottomShadow,
      @NonNull View textTopShadow, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.layoutContainer = layoutContainer;
    this.textBottomShadow = textBottomShadow;
    this.textTopShadow = textTopShadow;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout's root; passing true for attachToParent requires
    // a non-null parent, because the root is added by hand below.
    View root = inflater.inflate(R.layout.text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that a null result can break out with id still naming
    // that view.
    missingId: {
      id = R.id.btn_next;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root doubles as the container, so no lookup is needed here. A root that is not a
      // ConstraintLayout fails this cast with ClassCastException before the remaining lookups run.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.text_bottom_shadow;
      View textBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (textBottomShadow == null) {
        break missingId;
      }

      id = R.id.text_top_shadow;
      View textTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (textTopShadow == null) {
        break missingId;
      }

      // This id is checked last, so it is reported only when the button and both shadows were
      // found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new TextFieldBinding((ConstraintLayout) rootView, btnNext, layoutContainer,
          textBottomShadow, textTopShadow, title);
    }
    // Converts the remembered id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
