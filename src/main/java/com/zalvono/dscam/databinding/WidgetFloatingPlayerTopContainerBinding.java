/*
 * Binds the top container of the floating player. Its ConstraintLayout root holds a background
 * view, the fast-forward, OSD and PTZ panel widgets, a debug info view, a progress bar and a
 * FrameLayout player container. bind fetches the seven children by id in declaration order, stops
 * at the first one missing and reports its resource name, and casts the root last. The root serves
 * as both rootView and topContainer, so getRoot() and the field give the same ConstraintLayout.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.widgets.FloatingPlayerFastForward;
import com.zalvono.dscam.widgets.FloatingPlayerOSD;
import com.zalvono.dscam.widgets.FloatingPlayerPtzPanel;
import com.zalvono.dscam.widgets.PlayerDebugInfoView;

/**
 * All nine fields are fixed at construction, and because bind checks each lookup, none is null
 * once an instance exists.
 */
public final class WidgetFloatingPlayerTopContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View floatingPlayerBackground;

  @NonNull
  public final FloatingPlayerFastForward floatingPlayerFastForward;

  @NonNull
  public final FloatingPlayerOSD floatingPlayerOsd;

  @NonNull
  public final FloatingPlayerPtzPanel floatingPlayerPtzPanel;

  @NonNull
  public final PlayerDebugInfoView playerDebugInfoView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout synoPlayerContainer;

  @NonNull
  public final ConstraintLayout topContainer;

  private WidgetFloatingPlayerTopContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View floatingPlayerBackground,
      @NonNull FloatingPlayerFastForward floatingPlayerFastForward,
      @NonNull FloatingPlayerOSD floatingPlayerOsd,
      @NonNull FloatingPlayerPtzPanel floatingPlayerPtzPanel,
      @NonNull PlayerDebugInfoView playerDebugInfoView, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout synoPlayerContainer, @NonNull ConstraintLayout topContainer) {
    this.rootView = rootView;
    this.floatingPlayerBackground = floatingPlayerBackground;
    this.floatingPlayerFastForward = floatingPlayerFastForward;
    this.floatingPlayerOsd = floatingPlayerOsd;
    this.floatingPlayerPtzPanel = floatingPlayerPtzPanel;
    this.playerDebugInfoView = playerDebugInfoView;
    this.progressBar = progressBar;
    this.synoPlayerContainer = synoPlayerContainer;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerTopContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate; the caller is responsible for adding getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFloatingPlayerTopContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind casts; the
    // parent, if given, only shapes its layout params.
    View root = inflater.inflate(R.layout.widget_floating_player_top_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFloatingPlayerTopContainerBinding bind(@NonNull View rootView) {
    // id of the first required child that could not be found
    int id;
    missingId: {
      // The lookups below assign to specific widget classes through a generic return. A view with
      // the right id but the wrong class throws ClassCastException at the assignment rather than
      // taking the missing-view path.
      id = R.id.floating_player_background;
      View floatingPlayerBackground = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerBackground == null) {
        break missingId;
      }

      id = R.id.floating_player_fast_forward;
      FloatingPlayerFastForward floatingPlayerFastForward = ViewBindings.findChildViewById(
          rootView, id);
      if (floatingPlayerFastForward == null) {
        break missingId;
      }

      id = R.id.floating_player_osd;
      FloatingPlayerOSD floatingPlayerOsd = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsd == null) {
        break missingId;
      }

      id = R.id.floating_player_ptz_panel;
      FloatingPlayerPtzPanel floatingPlayerPtzPanel = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerPtzPanel == null) {
        break missingId;
      }

      // player_debug_info_view is required like every other child here, so a layout without it
      // cannot be bound at all.
      id = R.id.player_debug_info_view;
      PlayerDebugInfoView playerDebugInfoView = ViewBindings.findChildViewById(rootView, id);
      if (playerDebugInfoView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.syno_player_container;
      FrameLayout synoPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (synoPlayerContainer == null) {
        break missingId;
      }

      // Cast only after all seven children are found, so a missing child is always reported before
      // a wrong root type.
      ConstraintLayout topContainer = (ConstraintLayout) rootView;

      return new WidgetFloatingPlayerTopContainerBinding(topContainer, floatingPlayerBackground,
          floatingPlayerFastForward, floatingPlayerOsd, floatingPlayerPtzPanel,
          playerDebugInfoView, progressBar, synoPlayerContainer, topContainer);
    }
    // For example, a layout lacking progress_bar leaves id at R.id.progress_bar, and the message
    // ends with the package-qualified name of progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
