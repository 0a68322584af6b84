/*
 * Binds item_settings_two_line: a ConstraintLayout root with an ImageView and two TextViews. bind
 * looks up btn_next, takes layoutContainer from the root by cast, then looks up the two texts,
 * throwing with the first missing id. ItemSettingDateTimeBinding also binds each of its two rows
 * through this class's bind.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemSettingsTwoLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNext;

  /**
   * The same object as rootView; no separate id lookup produces it.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final TextView textFirstLine;

  @NonNull
  public final TextView textSecondLine;

  private ItemSettingsTwoLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnNext, @NonNull ConstraintLayout layoutContainer,
      @NonNull TextView textFirstLine, @NonNull TextView textSecondLine) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.layoutContainer = layoutContainer;
    this.textFirstLine = textFirstLine;
    this.textSecondLine = textSecondLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsTwoLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsTwoLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings_two_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsTwoLineBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.btn_next;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Placed after the btn_next check. With a non-ConstraintLayout root and no btn_next, the
      // missing-id error is raised rather than ClassCastException; with btn_next present, the cast
      // fails here.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.text_first_line;
      TextView textFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (textFirstLine == null) {
        break missingId;
      }

      id = R.id.text_second_line;
      TextView textSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (textSecondLine == null) {
        break missingId;
      }

      return new ItemSettingsTwoLineBinding((ConstraintLayout) rootView, btnNext, layoutContainer,
          textFirstLine, textSecondLine);
    }
    // The name is resolved from rootView's resources. For a nested row, rootView is the row view,
    // so the message names the inner id, such as text_second_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
