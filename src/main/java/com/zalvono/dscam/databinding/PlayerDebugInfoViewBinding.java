/*
 * Holds typed references to the seven text views of the player debug info layout, whose root is a
 * PlayerDebugInfoView. Both inflate overloads lead to bind, which looks up each child by id in a
 * fixed order and builds the holder once every one is found. A missing child stops construction
 * with a NullPointerException naming the first absent id, so every public field of a built
 * instance is non-null.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.PlayerDebugInfoView;

public final class PlayerDebugInfoViewBinding implements ViewBinding {
  @NonNull
  private final PlayerDebugInfoView rootView;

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

  private PlayerDebugInfoViewBinding(@NonNull PlayerDebugInfoView rootView,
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
  public PlayerDebugInfoView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDebugInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the layout is inflated without parent layout params and left
    // detached from any view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerDebugInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true, so the parent's layout params
    // still shape the root while attaching is left to the explicit addView below; with a null
    // parent, a true attachToParent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.player_debug_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root, not on the parent, so the lookups stay inside this layout
    // even after it has been added to a larger tree.
    return bind(root);
  }

  @NonNull
  public static PlayerDebugInfoViewBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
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

      // The root is cast to PlayerDebugInfoView only after all seven lookups succeed, so a missing
      // child is reported before a wrong root type, which would fail here with a
      // ClassCastException.
      return new PlayerDebugInfoViewBinding((PlayerDebugInfoView) rootView, bitRateTextView,
          codecTextview, demuxFpsTextview, displayFpsTextview, displayResoTextview, streamingType,
          videoResoTextview);
    }
    // getResourceName gives the full package:type/entry form, so if codec_textview is the first
    // absent view, the message ends with the app package followed by ":id/codec_textview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
