/*
 * Binds the floating player's sliding panel: a MotionLayout root holding a close frame, a
 * play/pause frame with its image, and a container LinearLayout. Both inflate overloads end in
 * bind. bind resolves the children by id in turn and, on the first miss, breaks out to a single
 * error path. The root is recorded twice, as rootView and as slidingPanel, so the two fields are
 * the same MotionLayout.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetFloatingPlayerSlideButtonBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final FrameLayout floatingPlayerSlidingPanelClose;

  @NonNull
  public final FrameLayout floatingPlayerSlidingPanelPlaypause;

  @NonNull
  public final ImageView floatingPlayerSlidingPanelPlaypauseImg;

  @NonNull
  public final MotionLayout slidingPanel;

  @NonNull
  public final LinearLayout slidingPanelContainer;

  private WidgetFloatingPlayerSlideButtonBinding(@NonNull MotionLayout rootView,
      @NonNull FrameLayout floatingPlayerSlidingPanelClose,
      @NonNull FrameLayout floatingPlayerSlidingPanelPlaypause,
      @NonNull ImageView floatingPlayerSlidingPanelPlaypauseImg,
      @NonNull MotionLayout slidingPanel, @NonNull LinearLayout slidingPanelContainer) {
    this.rootView = rootView;
    this.floatingPlayerSlidingPanelClose = floatingPlayerSlidingPanelClose;
    this.floatingPlayerSlidingPanelPlaypause = floatingPlayerSlidingPanelPlaypause;
    this.floatingPlayerSlidingPanelPlaypauseImg = floatingPlayerSlidingPanelPlaypauseImg;
    this.slidingPanel = slidingPanel;
    this.slidingPanelContainer = slidingPanelContainer;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFloatingPlayerSlideButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFloatingPlayerSlideButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is deferred to addView, so the returned
    // view is the MotionLayout root that bind casts.
    View root = inflater.inflate(R.layout.widget_floating_player_slide_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFloatingPlayerSlideButtonBinding bind(@NonNull View rootView) {
    // id of the first required child that could not be found
    int id;
    missingId: {
      id = R.id.floating_player_sliding_panel_close;
      FrameLayout floatingPlayerSlidingPanelClose = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerSlidingPanelClose == null) {
        break missingId;
      }

      id = R.id.floating_player_sliding_panel_playpause;
      FrameLayout floatingPlayerSlidingPanelPlaypause = ViewBindings.findChildViewById(rootView,
          id);
      if (floatingPlayerSlidingPanelPlaypause == null) {
        break missingId;
      }

      id = R.id.floating_player_sliding_panel_playpause_img;
      ImageView floatingPlayerSlidingPanelPlaypauseImg = ViewBindings.findChildViewById(rootView,
          id);
      if (floatingPlayerSlidingPanelPlaypauseImg == null) {
        break missingId;
      }

      // The root cast sits between the lookups. A missing close or play/pause view is reported
      // first, but a non-MotionLayout root with those present throws ClassCastException before
      // sliding_panel_container is checked.
      MotionLayout slidingPanel = (MotionLayout) rootView;

      id = R.id.sliding_panel_container;
      LinearLayout slidingPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanelContainer == null) {
        break missingId;
      }

      // slidingPanel is passed twice, once as the root and once as the public field, so getRoot()
      // and slidingPanel return the same object.
      return new WidgetFloatingPlayerSlideButtonBinding(slidingPanel,
          floatingPlayerSlidingPanelClose, floatingPlayerSlidingPanelPlaypause,
          floatingPlayerSlidingPanelPlaypauseImg, slidingPanel, slidingPanelContainer);
    }
    // id still holds the lookup that failed, for example
    // R.id.floating_player_sliding_panel_playpause_img when only the image is absent, and its
    // resource name becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
