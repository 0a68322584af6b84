/*
 * Gives typed access to the widget_floating_player layout, a ConstraintLayout root. Three of its
 * children are themselves wrapped in bindings of their own: the bottom container, the player
 * control panel and the top container. bind finds each child, hands the three wrapped ones to
 * their own bind methods, and stores the rest as plain views. A failure either here or inside a
 * nested bind ends construction with a NullPointerException.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetFloatingPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding built from the bottom_container view rather than the view itself; its fields
   * reach that included layout's children.
   */
  @NonNull
  public final WidgetFloatingPlayerBottomContainerBinding bottomContainer;

  @NonNull
  public final View floatingPlayerBackgroundAlpha;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout floatingPlayerConstraintLayout;

  /**
   * Binding built from the player_control_panel view, which is distinct from
   * playerControlPanelContainer.
   */
  @NonNull
  public final PlayerControlPanelBinding playerControlPanel;

  @NonNull
  public final FrameLayout playerControlPanelContainer;

  @NonNull
  public final WidgetFloatingPlayerTopContainerBinding topContainer;

  private WidgetFloatingPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull WidgetFloatingPlayerBottomContainerBinding bottomContainer,
      @NonNull View floatingPlayerBackgroundAlpha,
      @NonNull ConstraintLayout floatingPlayerConstraintLayout,
      @NonNull PlayerControlPanelBinding playerControlPanel,
      @NonNull FrameLayout playerControlPanelContainer,
      @NonNull WidgetFloatingPlayerTopContainerBinding topContainer) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.floatingPlayerBackgroundAlpha = floatingPlayerBackgroundAlpha;
    this.floatingPlayerConstraintLayout = floatingPlayerConstraintLayout;
    this.playerControlPanel = playerControlPanel;
    this.playerControlPanelContainer = playerControlPanelContainer;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFloatingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's root; passing true for attachToParent
    // requires a non-null parent, because the root is added by hand.
    View root = inflater.inflate(R.layout.widget_floating_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFloatingPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups and nested binds run in a fixed order: bottom container, background view, control
    // panel, panel container, top container. Each nested bind runs as soon as its view is found,
    // before later lookups. A nested bind can throw its own exception, naming an id from its
    // layout, before a missing view later in this list is ever checked.
    missingId: {
      id = R.id.bottom_container;
      View bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }
      // Passes the found view to the nested binding, which performs its own required-view lookups
      // inside it.
      WidgetFloatingPlayerBottomContainerBinding binding_bottomContainer = WidgetFloatingPlayerBottomContainerBinding.bind(bottomContainer);

      id = R.id.floating_player_background_alpha;
      View floatingPlayerBackgroundAlpha = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerBackgroundAlpha == null) {
        break missingId;
      }

      // The root serves as this field, so it needs no lookup; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      ConstraintLayout floatingPlayerConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.player_control_panel;
      View playerControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerControlPanel == null) {
        break missingId;
      }
      // The control panel is wrapped in its own binding, while the container found next is kept as
      // a plain FrameLayout.
      PlayerControlPanelBinding binding_playerControlPanel = PlayerControlPanelBinding.bind(playerControlPanel);

      id = R.id.player_control_panel_container;
      FrameLayout playerControlPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerControlPanelContainer == null) {
        break missingId;
      }

      id = R.id.top_container;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      WidgetFloatingPlayerTopContainerBinding binding_topContainer = WidgetFloatingPlayerTopContainerBinding.bind(topContainer);

      // The nested bindings, not the raw views, are stored for the three wrapped children.
      return new WidgetFloatingPlayerBinding((ConstraintLayout) rootView, binding_bottomContainer,
          floatingPlayerBackgroundAlpha, floatingPlayerConstraintLayout, binding_playerControlPanel,
          playerControlPanelContainer, binding_topContainer);
    }
    // Only breaks from this method's own lookups reach here; exceptions from the nested bind calls
    // propagate directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
