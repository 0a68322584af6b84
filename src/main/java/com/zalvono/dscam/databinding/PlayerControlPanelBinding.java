/*
 * Binds the player_control_panel layout, whose root is a PlayerControlPanel containing a shortcut
 * panel and a TimelineView. inflate builds the tree and calls bind. bind resolves shortcut_panel
 * into a nested ShortcutPanelBinding and then finds the timeline. It throws a NullPointerException
 * naming whichever ID is missing first.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.PlayerControlPanel;
import com.zalvono.svslib.ui.TimelineView;

public final class PlayerControlPanelBinding implements ViewBinding {
  @NonNull
  private final PlayerControlPanel rootView;

  /**
   * Holds the same object as the root, since both come from casting rootView in bind.
   */
  @NonNull
  public final PlayerControlPanel playerControlPanel;

  @NonNull
  public final ShortcutPanelBinding shortcutPanel;

  @NonNull
  public final TimelineView timeline;

  private PlayerControlPanelBinding(@NonNull PlayerControlPanel rootView,
      @NonNull PlayerControlPanel playerControlPanel, @NonNull ShortcutPanelBinding shortcutPanel,
      @NonNull TimelineView timeline) {
    this.rootView = rootView;
    this.playerControlPanel = playerControlPanel;
    this.shortcutPanel = shortcutPanel;
    this.timeline = timeline;
  }

  @Override
  @NonNull
  public PlayerControlPanel getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attach is false. A true attachToParent adds it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.player_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlPanelBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root of another type fails with ClassCastException
    // before the child IDs are checked.
    PlayerControlPanel playerControlPanel = (PlayerControlPanel) rootView;

    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.shortcut_panel;
      View shortcutPanel = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPanel == null) {
        break missingId;
      }
      // The nested bind runs before the timeline lookup, so its failures surface first.
      ShortcutPanelBinding binding_shortcutPanel = ShortcutPanelBinding.bind(shortcutPanel);

      id = R.id.timeline;
      TimelineView timeline = ViewBindings.findChildViewById(rootView, id);
      if (timeline == null) {
        break missingId;
      }

      return new PlayerControlPanelBinding((PlayerControlPanel) rootView, playerControlPanel,
          binding_shortcutPanel, timeline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
