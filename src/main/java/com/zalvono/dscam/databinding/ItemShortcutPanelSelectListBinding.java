/*
 * Binds item_shortcut_panel_select_list, a ConstraintLayout row with a drag handle, an image, a
 * title, a content text and an android.widget.Switch. As in the drag-and-drop selection row,
 * container is the root itself, and the other five views are found by id in alphabetical order of
 * their ids. inflate creates the view and passes it to bind, which returns a fully populated
 * binding or throws naming the first id not found.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ItemShortcutPanelSelectListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout dragHandle;

  @NonNull
  public final TextView shortcutPanelEditContent;

  @NonNull
  public final ImageView shortcutPanelEditImage;

  /**
   * Declared as the framework Switch, so the view at this id must be that class or a subclass. The
   * generic lookup has no type check of its own, so a mismatch surfaces as ClassCastException at
   * the assignment in bind.
   */
  @NonNull
  public final Switch shortcutPanelEditSwitch;

  @NonNull
  public final TextView shortcutPanelEditTitle;

  private ItemShortcutPanelSelectListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout dragHandle,
      @NonNull TextView shortcutPanelEditContent, @NonNull ImageView shortcutPanelEditImage,
      @NonNull Switch shortcutPanelEditSwitch, @NonNull TextView shortcutPanelEditTitle) {
    this.rootView = rootView;
    this.container = container;
    this.dragHandle = dragHandle;
    this.shortcutPanelEditContent = shortcutPanelEditContent;
    this.shortcutPanelEditImage = shortcutPanelEditImage;
    this.shortcutPanelEditSwitch = shortcutPanelEditSwitch;
    this.shortcutPanelEditTitle = shortcutPanelEditTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortcutPanelSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortcutPanelSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, so the inflater returns the row itself, which is the
    // view bind expects.
    View root = inflater.inflate(R.layout.item_shortcut_panel_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortcutPanelSelectListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // The cast happens first, so a root of the wrong type throws ClassCastException without
      // reaching the missing-id report.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.drag_handle;
      FrameLayout dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.shortcut_panel_edit_content;
      TextView shortcutPanelEditContent = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanelEditContent == null) {
        break missingId;
      }

      id = R.id.shortcut_panel_edit_image;
      ImageView shortcutPanelEditImage = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanelEditImage == null) {
        break missingId;
      }

      id = R.id.shortcut_panel_edit_switch;
      Switch shortcutPanelEditSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanelEditSwitch == null) {
        break missingId;
      }

      // This is the last lookup. If both shortcut_panel_edit_switch and this title are absent, the
      // switch id is the one reported, because its check breaks out first.
      id = R.id.shortcut_panel_edit_title;
      TextView shortcutPanelEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanelEditTitle == null) {
        break missingId;
      }

      return new ItemShortcutPanelSelectListBinding((ConstraintLayout) rootView, container,
          dragHandle, shortcutPanelEditContent, shortcutPanelEditImage, shortcutPanelEditSwitch,
          shortcutPanelEditTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
