/*
 * Binds the fragment_range_export_player_view layout, exposing its multi-player area, control
 * panel, on-screen display and player view as typed fields, with the root LinearLayout also
 * serving as topContainer. inflate builds the view tree and hands it to bind, which looks up each
 * required child in a fixed order inside a labeled block. The first absent ID ends the block and
 * is reported by name. The control panel is an included layout, so the view found for it is
 * wrapped by its own binding class.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.MultiPlayerView;
import com.zalvono.dscam.views.PlayerView;
import com.zalvono.dscam.widgets.RangeExportPlayerOSD;

public final class FragmentRangeExportPlayerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MultiPlayerView layoutPlayerItems;

  @NonNull
  public final PlayerControlPanelBinding playerControlPanel;

  @NonNull
  public final RangeExportPlayerOSD playerOsd;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final LinearLayout topContainer;

  private FragmentRangeExportPlayerViewBinding(@NonNull LinearLayout rootView,
      @NonNull MultiPlayerView layoutPlayerItems,
      @NonNull PlayerControlPanelBinding playerControlPanel,
      @NonNull RangeExportPlayerOSD playerOsd, @NonNull PlayerView playerView,
      @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.layoutPlayerItems = layoutPlayerItems;
    this.playerControlPanel = playerControlPanel;
    this.playerOsd = playerOsd;
    this.playerView = playerView;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRangeExportPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRangeExportPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it while leaving attachment to
    // addView, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_range_export_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRangeExportPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so breaking out of this block leaves it pointing at the
    // first view that was not found. For example, a layout lacking player_osd reports that ID
    // after the two earlier lookups succeeded.
    missingId: {
      id = R.id.layout_player_items;
      MultiPlayerView layoutPlayerItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerItems == null) {
        break missingId;
      }
      id = R.id.player_control_panel;
      View playerControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerControlPanel == null) {
        break missingId;
      }
      // The nested binding is created from the child view found for the include, before the
      // remaining lookups run.
      PlayerControlPanelBinding binding_playerControlPanel = PlayerControlPanelBinding.bind(playerControlPanel);
      id = R.id.player_osd;
      RangeExportPlayerOSD playerOsd = ViewBindings.findChildViewById(rootView, id);
      if (playerOsd == null) {
        break missingId;
      }
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }
      // There is no lookup for topContainer because the root itself is that container, so rootView
      // and topContainer reference the same LinearLayout.
      LinearLayout topContainer = (LinearLayout) rootView;

      return new FragmentRangeExportPlayerViewBinding((LinearLayout) rootView, layoutPlayerItems,
          binding_playerControlPanel, playerOsd, playerView, topContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
