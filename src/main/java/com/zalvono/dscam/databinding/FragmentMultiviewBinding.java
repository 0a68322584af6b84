/*
 * Wraps the multi-camera view layout. Its LinearLayout root holds a ViewPager of pages, a
 * CircleIndicator in its own frame, a loading view, a NoCameraView, two snackbar anchor views, a
 * timeline collapse image and an included player control panel. inflate builds the layout and
 * calls bind. bind resolves each child by id, delegates the panel to
 * PlayerControlPanelBinding.bind, and passes everything to the private constructor. A missing id
 * stops bind with an exception, so no instance has an unset field.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalvono.bee.cam.ui.multiview.NoCameraView;
import com.zalvono.dscam.R;

import me.relex.circleindicator.CircleIndicator;

public final class FragmentMultiviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bcSnackbarAnchor;

  /**
   * Not a separate child: bind sets it to the root view itself, so container and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CircleIndicator multiviewIndicator;

  @NonNull
  public final FrameLayout multiviewIndicatorContainer;

  @NonNull
  public final LinearLayout multiviewLoadingView;

  @NonNull
  public final NoCameraView noCameraView;

  @NonNull
  public final ViewPager pager;

  /**
   * Holds a nested binding, not a raw view, so the panel's own child views are reached through
   * this object.
   */
  @NonNull
  public final PlayerControlPanelBinding playerControlPanel;

  @NonNull
  public final View snackbarAnchor;

  @NonNull
  public final ImageView timelineCollapse;

  private FragmentMultiviewBinding(@NonNull LinearLayout rootView,
      @NonNull View bcSnackbarAnchor, @NonNull LinearLayout container,
      @NonNull CircleIndicator multiviewIndicator,
      @NonNull FrameLayout multiviewIndicatorContainer,
      @NonNull LinearLayout multiviewLoadingView, @NonNull NoCameraView noCameraView,
      @NonNull ViewPager pager, @NonNull PlayerControlPanelBinding playerControlPanel,
      @NonNull View snackbarAnchor, @NonNull ImageView timelineCollapse) {
    this.rootView = rootView;
    this.bcSnackbarAnchor = bcSnackbarAnchor;
    this.container = container;
    this.multiviewIndicator = multiviewIndicator;
    this.multiviewIndicatorContainer = multiviewIndicatorContainer;
    this.multiviewLoadingView = multiviewLoadingView;
    this.noCameraView = noCameraView;
    this.pager = pager;
    this.playerControlPanel = playerControlPanel;
    this.snackbarAnchor = snackbarAnchor;
    this.timelineCollapse = timelineCollapse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds by hand so bind receives the layout's LinearLayout root, which it
    // casts twice; an attaching inflate would hand back the parent. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_multiview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiviewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // Ids are checked in alphabetical order: bc_snackbar_anchor, then the root cast for container,
    // then multiview_indicator onward. If the pager and timeline_collapse are both missing, the
    // error names pager.
    missingId: {
      id = R.id.bc_snackbar_anchor;
      View bcSnackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bcSnackbarAnchor == null) {
        break missingId;
      }

      // The cast happens after only the first lookup. A wrong root type therefore throws
      // ClassCastException before any later id is checked, while a missing bc_snackbar_anchor is
      // still reported first.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.multiview_indicator;
      CircleIndicator multiviewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (multiviewIndicator == null) {
        break missingId;
      }

      id = R.id.multiview_indicator_container;
      FrameLayout multiviewIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiviewIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.multiview_loading_view;
      LinearLayout multiviewLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (multiviewLoadingView == null) {
        break missingId;
      }

      id = R.id.no_camera_view;
      NoCameraView noCameraView = ViewBindings.findChildViewById(rootView, id);
      if (noCameraView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.player_control_panel;
      // Looked up as a plain View because the panel is a separate layout; its root is found here
      // by the include's id.
      View playerControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerControlPanel == null) {
        break missingId;
      }
      // Binding the panel here means a panel layout lacking one of its own views fails inside this
      // call, before snackbar_anchor and timeline_collapse are looked up.
      PlayerControlPanelBinding binding_playerControlPanel = PlayerControlPanelBinding.bind(playerControlPanel);

      id = R.id.snackbar_anchor;
      View snackbarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAnchor == null) {
        break missingId;
      }

      id = R.id.timeline_collapse;
      ImageView timelineCollapse = ViewBindings.findChildViewById(rootView, id);
      if (timelineCollapse == null) {
        break missingId;
      }

      // Only reached when every lookup and the nested bind succeed; rootView and container are
      // passed as the same object.
      return new FragmentMultiviewBinding((LinearLayout) rootView, bcSnackbarAnchor, container,
          multiviewIndicator, multiviewIndicatorContainer, multiviewLoadingView, noCameraView, pager,
          binding_playerControlPanel, snackbarAnchor, timelineCollapse);
    }
    // The id still holds the value of the failed lookup, so the resource name identifies that view
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
