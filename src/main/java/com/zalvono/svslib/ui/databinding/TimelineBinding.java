/*
 * Collects the nine child views of the timeline layout under a ConstraintLayout root: a
 * WidgetTimelineCanvas, three FrameLayouts, a LinearLayout, three ImageViews and a TextView.
 * inflate produces the tree, and bind resolves every child by ID in declaration order. A holder is
 * returned only when all nine are present. Callers reach the views through the public final
 * fields, which are set once in the private constructor, and reach the root through getRoot.
 */
package com.zalvono.svslib.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.svslib.ui.R;
import com.zalvono.svslib.ui.WidgetTimelineCanvas;

public final class TimelineBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so that view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetTimelineCanvas timelineCanvas;

  @NonNull
  public final FrameLayout timelineGoto;

  @NonNull
  public final ImageView timelineGotoImg;

  @NonNull
  public final LinearLayout timelineLive;

  @NonNull
  public final ImageView timelineLiveStatusDot;

  @NonNull
  public final FrameLayout timelinePlaypause;

  @NonNull
  public final ImageView timelinePlaypauseImg;

  @NonNull
  public final FrameLayout timelineSpeed;

  @NonNull
  public final TextView timelineSpeedText;

  private TimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull WidgetTimelineCanvas timelineCanvas, @NonNull FrameLayout timelineGoto,
      @NonNull ImageView timelineGotoImg, @NonNull LinearLayout timelineLive,
      @NonNull ImageView timelineLiveStatusDot, @NonNull FrameLayout timelinePlaypause,
      @NonNull ImageView timelinePlaypauseImg, @NonNull FrameLayout timelineSpeed,
      @NonNull TextView timelineSpeedText) {
    this.rootView = rootView;
    this.timelineCanvas = timelineCanvas;
    this.timelineGoto = timelineGoto;
    this.timelineGotoImg = timelineGotoImg;
    this.timelineLive = timelineLive;
    this.timelineLiveStatusDot = timelineLiveStatusDot;
    this.timelinePlaypause = timelinePlaypause;
    this.timelinePlaypauseImg = timelinePlaypauseImg;
    this.timelineSpeed = timelineSpeed;
    this.timelineSpeedText = timelineSpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated ConstraintLayout itself, which
    // bind needs for its cast; attaching here would return parent instead.
    View root = inflater.inflate(R.layout.timeline, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.timeline_canvas;
      // The generic lookup casts the result to WidgetTimelineCanvas, so a different view type
      // under this ID throws ClassCastException instead of counting as missing.
      WidgetTimelineCanvas timelineCanvas = ViewBindings.findChildViewById(rootView, id);
      if (timelineCanvas == null) {
        break missingId;
      }

      id = R.id.timeline_goto;
      FrameLayout timelineGoto = ViewBindings.findChildViewById(rootView, id);
      if (timelineGoto == null) {
        break missingId;
      }

      id = R.id.timeline_goto_img;
      ImageView timelineGotoImg = ViewBindings.findChildViewById(rootView, id);
      if (timelineGotoImg == null) {
        break missingId;
      }

      // Lookups run in field order, and only the first absent ID is reported. For example, with
      // both timeline_live and timeline_speed missing, the exception names timeline_live and
      // timeline_speed is never checked.
      id = R.id.timeline_live;
      LinearLayout timelineLive = ViewBindings.findChildViewById(rootView, id);
      if (timelineLive == null) {
        break missingId;
      }

      id = R.id.timeline_live_status_dot;
      ImageView timelineLiveStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (timelineLiveStatusDot == null) {
        break missingId;
      }

      id = R.id.timeline_playpause;
      FrameLayout timelinePlaypause = ViewBindings.findChildViewById(rootView, id);
      if (timelinePlaypause == null) {
        break missingId;
      }

      id = R.id.timeline_playpause_img;
      ImageView timelinePlaypauseImg = ViewBindings.findChildViewById(rootView, id);
      if (timelinePlaypauseImg == null) {
        break missingId;
      }

      id = R.id.timeline_speed;
      FrameLayout timelineSpeed = ViewBindings.findChildViewById(rootView, id);
      if (timelineSpeed == null) {
        break missingId;
      }

      id = R.id.timeline_speed_text;
      TextView timelineSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (timelineSpeedText == null) {
        break missingId;
      }

      // Reached only after all nine lookups found non-null views; the root cast throws
      // ClassCastException if rootView is not a ConstraintLayout.
      return new TimelineBinding((ConstraintLayout) rootView, timelineCanvas, timelineGoto,
          timelineGotoImg, timelineLive, timelineLiveStatusDot, timelinePlaypause,
          timelinePlaypauseImg, timelineSpeed, timelineSpeedText);
    }
    // getResourceName turns the integer ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
