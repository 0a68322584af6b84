/*
 * Binds the shortcut panel divider layout: a LinearLayout root with one FrameLayout child,
 * shortcut_divider, which bind must find or else throw a NullPointerException naming that id.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ShortcutPanelDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout shortcutDivider;

  private ShortcutPanelDividerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout shortcutDivider) {
    this.rootView = rootView;
    this.shortcutDivider = shortcutDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutPanelDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutPanelDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent's layout params apply; addView attaches it only when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.shortcut_panel_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutPanelDividerBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.shortcut_divider;
      // The lookup searches under rootView; a view with this id that is not a FrameLayout fails
      // with a ClassCastException at this assignment.
      FrameLayout shortcutDivider = ViewBindings.findChildViewById(rootView, id);
      if (shortcutDivider == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the child is found, so a missing divider is
      // reported before a wrong root type.
      return new ShortcutPanelDividerBinding((LinearLayout) rootView, shortcutDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
