/*
 * Wraps the seven TextViews of a LinearLayout-rooted panel so callers reach them as typed,
 * non-null fields. Either inflate overload builds the tree from the layout resource and hands its
 * root to bind. bind looks each view up by id below the root and constructs the holder only when
 * all seven exist. The holder keeps nothing beyond these final references, so it stays valid only
 * as long as the views it points at are in use.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetPlayerDebugInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bitRateTextView;

  @NonNull
  public final TextView codecTextview;

  @NonNull
  public final TextView demuxFpsTextview;

  @NonNull
  public final TextView displayFpsTextview;

  @NonNull
  public final TextView displayResoTextview;

  @NonNull
  public final TextView streamingType;

  @NonNull
  public final TextView videoResoTextview;

  private WidgetPlayerDebugInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bitRateTextView, @NonNull TextView codecTextview,
      @NonNull TextView demuxFpsTextview, @NonNull TextView displayFpsTextview,
      @NonNull TextView displayResoTextview, @NonNull TextView streamingType,
      @NonNull TextView videoResoTextview) {
    this.rootView = rootView;
    this.bitRateTextView = bitRateTextView;
    this.codecTextview = codecTextview;
    this.demuxFpsTextview = demuxFpsTextview;
    this.displayFpsTextview = displayFpsTextview;
    this.displayResoTextview = displayResoTextview;
    this.streamingType = streamingType;
    this.videoResoTextview = videoResoTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPlayerDebugInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: with no parent, the root gets no layout params from a
    // parent and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerDebugInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent but never attaches the view itself. The explicit addView below is
    // the only attach, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_player_debug_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerDebugInfoViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up and is updated before each lookup, so after a break it still
    // names the first missing view. For example, if bit_rate_text_view and codec_textview exist
    // but demux_fps_textview does not, id is demux_fps_textview when control leaves the block.
    int id;
    missingId: {
      id = R.id.bit_rate_text_view;
      TextView bitRateTextView = ViewBindings.findChildViewById(rootView, id);
      if (bitRateTextView == null) {
        break missingId;
      }

      id = R.id.codec_textview;
      TextView codecTextview = ViewBindings.findChildViewById(rootView, id);
      if (codecTextview == null) {
        break missingId;
      }

      id = R.id.demux_fps_textview;
      TextView demuxFpsTextview = ViewBindings.findChildViewById(rootView, id);
      if (demuxFpsTextview == null) {
        break missingId;
      }

      id = R.id.display_fps_textview;
      TextView displayFpsTextview = ViewBindings.findChildViewById(rootView, id);
      if (displayFpsTextview == null) {
        break missingId;
      }

      id = R.id.display_reso_textview;
      TextView displayResoTextview = ViewBindings.findChildViewById(rootView, id);
      if (displayResoTextview == null) {
        break missingId;
      }

      id = R.id.streaming_type;
      TextView streamingType = ViewBindings.findChildViewById(rootView, id);
      if (streamingType == null) {
        break missingId;
      }

      id = R.id.video_reso_textview;
      TextView videoResoTextview = ViewBindings.findChildViewById(rootView, id);
      if (videoResoTextview == null) {
        break missingId;
      }

      return new WidgetPlayerDebugInfoViewBinding((LinearLayout) rootView, bitRateTextView,
          codecTextview, demuxFpsTextview, displayFpsTextview, displayResoTextview, streamingType,
          videoResoTextview);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The lookup
    // order above decides which of several missing views gets reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
