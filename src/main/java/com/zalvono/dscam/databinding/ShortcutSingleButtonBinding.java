/*
 * Binds the shortcut_single_button layout, a LinearLayout root holding an image, a text view, a
 * container and an embedded divider. bind looks up each id in order and wraps the divider view in
 * its own ShortcutPanelDividerBinding, so the divider is exposed through a nested binding rather
 * than a raw view. A missing id stops the lookups and raises a NullPointerException naming it.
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

public final class ShortcutSingleButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView shortcutButtonImage;

  @NonNull
  public final TextView shortcutButtonText;

  @NonNull
  public final ShortcutPanelDividerBinding shortcutDividerContainer;

  @NonNull
  public final LinearLayout shortcutSingleButtonContainer;

  private ShortcutSingleButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView shortcutButtonImage, @NonNull TextView shortcutButtonText,
      @NonNull ShortcutPanelDividerBinding shortcutDividerContainer,
      @NonNull LinearLayout shortcutSingleButtonContainer) {
    this.rootView = rootView;
    this.shortcutButtonImage = shortcutButtonImage;
    this.shortcutButtonText = shortcutButtonText;
    this.shortcutDividerContainer = shortcutDividerContainer;
    this.shortcutSingleButtonContainer = shortcutSingleButtonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutSingleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutSingleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate-then-attach pattern as the other bindings: bind always receives the inflated
    // root, never parent.
    View root = inflater.inflate(R.layout.shortcut_single_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutSingleButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shortcut_button_image;
      ImageView shortcutButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (shortcutButtonImage == null) {
        break missingId;
      }

      id = R.id.shortcut_button_text;
      TextView shortcutButtonText = ViewBindings.findChildViewById(rootView, id);
      if (shortcutButtonText == null) {
        break missingId;
      }

      id = R.id.shortcut_divider_container;
      // Looked up as a plain View because only the divider binding's bind uses it; any exception
      // thrown inside that bind propagates from here.
      View shortcutDividerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutDividerContainer == null) {
        break missingId;
      }
      ShortcutPanelDividerBinding binding__shortcutDividerContainer = ShortcutPanelDividerBinding.bind(shortcutDividerContainer);

      // Checked after the divider is bound, so when the container is missing the divider binding
      // has already been built and is discarded with the exception.
      id = R.id.shortcut_single_button_container;
      LinearLayout shortcutSingleButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutSingleButtonContainer == null) {
        break missingId;
      }

      return new ShortcutSingleButtonBinding((LinearLayout) rootView, shortcutButtonImage,
          shortcutButtonText, binding__shortcutDividerContainer, shortcutSingleButtonContainer);
    }
    // id still holds the last id tried, so the message names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
