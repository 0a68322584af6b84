/*
 * Binds the shortcut panel layout, whose root is a ShortcutPanel holding a RecyclerView container
 * and an included landscape controller layout. The root is stored twice, as the private rootView
 * and the public shortcutPanel, which are the same object. bind casts the root first, then finds
 * the container and the controller by id, wraps the controller in its own binding, and stops at
 * the first absent id with a NullPointerException naming it.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.ShortcutPanel;

public final class ShortcutPanelBinding implements ViewBinding {
  @NonNull
  private final ShortcutPanel rootView;

  @NonNull
  public final ShortcutPanel shortcutPanel;

  @NonNull
  public final RecyclerView shortcutPanelContainer;

  @NonNull
  public final ShortcutPanelLandscapeControllerBinding shortcutPanelLandscapeController;

  private ShortcutPanelBinding(@NonNull ShortcutPanel rootView,
      @NonNull ShortcutPanel shortcutPanel, @NonNull RecyclerView shortcutPanelContainer,
      @NonNull ShortcutPanelLandscapeControllerBinding shortcutPanelLandscapeController) {
    this.rootView = rootView;
    this.shortcutPanel = shortcutPanel;
    this.shortcutPanelContainer = shortcutPanelContainer;
    this.shortcutPanelLandscapeController = shortcutPanelLandscapeController;
  }

  @Override
  @NonNull
  public ShortcutPanel getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shortcut_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutPanelBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ShortcutPanel fails with a
      // ClassCastException before any missing child can be reported.
      ShortcutPanel shortcutPanel = (ShortcutPanel) rootView;

      id = R.id.shortcut_panel_container;
      RecyclerView shortcutPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanelContainer == null) {
        break missingId;
      }

      id = R.id.shortcut_panel_landscape_controller;
      View shortcutPanelLandscapeController = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanelLandscapeController == null) {
        break missingId;
      }
      // The controller view is passed to ShortcutPanelLandscapeControllerBinding.bind, and that
      // binding, not the raw view, is what the field holds.
      ShortcutPanelLandscapeControllerBinding binding_shortcutPanelLandscapeController = ShortcutPanelLandscapeControllerBinding.bind(shortcutPanelLandscapeController);

      return new ShortcutPanelBinding((ShortcutPanel) rootView, shortcutPanel,
          shortcutPanelContainer, binding_shortcutPanelLandscapeController);
    }
    // For example, an absent landscape controller produces a message ending in
    // ":id/shortcut_panel_landscape_controller" after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
