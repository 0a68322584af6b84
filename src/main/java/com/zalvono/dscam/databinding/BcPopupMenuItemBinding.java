/*
 * Binds a ConstraintLayout menu row with an ImageView checkIcon, a TextView optionText and a plain
 * View spacer. Bind resolves them by id in that order and builds the holder only when all three
 * are present, so every field is non-null after inflate or bind returns.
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

public final class BcPopupMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView optionText;

  /**
   * Kept as a plain View, so only View methods such as visibility are reachable without a cast.
   */
  @NonNull
  public final View spacer;

  private BcPopupMenuItemBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ImageView checkIcon,
                                 @NonNull TextView optionText,
                                 @NonNull View spacer) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.optionText = optionText;
    this.spacer = spacer;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcPopupMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcPopupMenuItemBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
    // The parent is passed only so the row's root can get matching layout params; attaching
    // happens below when attachToParent is true.
    View root = inflater.inflate(R.layout.bc_popup_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcPopupMenuItemBinding bind(@NonNull View rootView) {
    // If check_icon is found but option_text is not, the break leaves id set to R.id.option_text,
    // spacer is never searched for, and the message names option_text.
    int id;
    missingId: {
      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.option_text;
      TextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new BcPopupMenuItemBinding((ConstraintLayout) rootView, checkIcon, optionText, spacer);
    }
    // Runs only after a break; a successful bind returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
