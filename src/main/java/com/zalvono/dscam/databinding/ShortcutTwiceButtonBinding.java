/*
 * Binds the shortcut_twice_button layout, a LinearLayout root with left and right button
 * containers, an embedded divider, and an image id and a text id that each occur twice, once
 * inside the right container. Because the ids repeat, bind resolves the unsuffixed fields by
 * searching the whole root and the fields ending in 1 by searching only inside the right
 * container. Lookups run in a fixed order and the first one that fails raises a
 * NullPointerException naming the id in use at that moment.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ShortcutTwiceButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView shortcutButtonImage;

  @NonNull
  public final ImageView shortcutButtonImage1;

  @NonNull
  public final TextView shortcutButtonText;

  @NonNull
  public final TextView shortcutButtonText1;

  @NonNull
  public final ShortcutPanelDividerBinding shortcutDividerContainer;

  @NonNull
  public final LinearLayout shortcutTwiceButtonLeftContainer;

  @NonNull
  public final LinearLayout shortcutTwiceButtonRightContainer;

  private ShortcutTwiceButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView shortcutButtonImage, @NonNull ImageView shortcutButtonImage1,
      @NonNull TextView shortcutButtonText, @NonNull TextView shortcutButtonText1,
      @NonNull ShortcutPanelDividerBinding shortcutDividerContainer,
      @NonNull LinearLayout shortcutTwiceButtonLeftContainer,
      @NonNull LinearLayout shortcutTwiceButtonRightContainer) {
    this.rootView = rootView;
    this.shortcutButtonImage = shortcutButtonImage;
    this.shortcutButtonImage1 = shortcutButtonImage1;
    this.shortcutButtonText = shortcutButtonText;
    this.shortcutButtonText1 = shortcutButtonText1;
    this.shortcutDividerContainer = shortcutDividerContainer;
    this.shortcutTwiceButtonLeftContainer = shortcutTwiceButtonLeftContainer;
    this.shortcutTwiceButtonRightContainer = shortcutTwiceButtonRightContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutTwiceButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutTwiceButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shortcut_twice_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutTwiceButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shortcut_button_image;
      // Searches every child subtree of the root and takes the first match in child order, so
      // which copy of the shared id it returns depends on where the containers sit in the layout.
      ImageView shortcutButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (shortcutButtonImage == null) {
        break missingId;
      }

      // Reuses id, so the second copy is taken from the right container's children only; if that
      // container is absent, findViewById yields null, the lookup returns null and the message
      // names shortcut_button_image rather than the container.
      ImageView shortcutButtonImage1 = ViewBindings.findChildViewById(
          rootView.findViewById(R.id.shortcut_twice_button_right_container), id);
      if (shortcutButtonImage1 == null) {
        break missingId;
      }

      id = R.id.shortcut_button_text;
      TextView shortcutButtonText = ViewBindings.findChildViewById(rootView, id);
      if (shortcutButtonText == null) {
        break missingId;
      }

      // Same scoped search for the text view; id is still shortcut_button_text here, so a miss is
      // reported under that name.
      TextView shortcutButtonText1 = ViewBindings.findChildViewById(
          rootView.findViewById(R.id.shortcut_twice_button_right_container), id);
      if (shortcutButtonText1 == null) {
        break missingId;
      }

      id = R.id.shortcut_divider_container;
      View shortcutDividerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutDividerContainer == null) {
        break missingId;
      }
      // The divider view gets its own nested binding, whose bind runs before the remaining
      // container checks.
      ShortcutPanelDividerBinding binding__shortcutDividerContainer = ShortcutPanelDividerBinding.bind(shortcutDividerContainer);

      id = R.id.shortcut_twice_button_left_container;
      LinearLayout shortcutTwiceButtonLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutTwiceButtonLeftContainer == null) {
        break missingId;
      }

      // The right container is looked up again here for the field; the two scoped lookups above
      // reached it through findViewById instead.
      id = R.id.shortcut_twice_button_right_container;
      LinearLayout shortcutTwiceButtonRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutTwiceButtonRightContainer == null) {
        break missingId;
      }

      return new ShortcutTwiceButtonBinding((LinearLayout) rootView, shortcutButtonImage,
          shortcutButtonImage1, shortcutButtonText, shortcutButtonText1,
          binding__shortcutDividerContainer, shortcutTwiceButtonLeftContainer,
          shortcutTwiceButtonRightContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
