/*
 * Holds typed references to the sixteen child views of a player overlay. The only inflate path
 * adds the layout straight into a caller-supplied parent and then binds against that parent, so
 * the parent itself is the root that getRoot returns. bind checks the children by id in a fixed
 * order and builds the holder only when every one is present. Otherwise it throws a
 * NullPointerException naming the first id not found. Three of the fields are plain Views, so
 * callers get only the View API for them.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class WidgetPlayerOsdBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because it is whatever parent was passed to inflate,
   * or whatever view was given to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View eventRec;

  @NonNull
  public final View floatingPlayerEndMargin;

  @NonNull
  public final ImageView floatingPlayerOsdBack;

  @NonNull
  public final LinearLayout floatingPlayerOsdMic;

  @NonNull
  public final FrameLayout floatingPlayerOsdPlayNext;

  @NonNull
  public final FrameLayout floatingPlayerOsdPlayPrevious;

  @NonNull
  public final ImageView floatingPlayerOsdRecording;

  @NonNull
  public final ImageView floatingPlayerOsdSetting;

  @NonNull
  public final ImageView floatingPlayerOsdStream;

  @NonNull
  public final View floatingPlayerStartMargin;

  @NonNull
  public final ImageView playerOsdFullscreen;

  @NonNull
  public final ImageView playerOsdMute;

  @NonNull
  public final FrameLayout playerOsdPlaypause;

  @NonNull
  public final ImageView playerOsdPlaypauseImg;

  @NonNull
  public final TextView playerOsdTitle;

  @NonNull
  public final TextView rec;

  /**
   * Private, so instances come only from bind, which has checked that every argument is non-null
   * before calling it.
   */
  private WidgetPlayerOsdBinding(@NonNull View rootView, @NonNull View eventRec,
      @NonNull View floatingPlayerEndMargin, @NonNull ImageView floatingPlayerOsdBack,
      @NonNull LinearLayout floatingPlayerOsdMic, @NonNull FrameLayout floatingPlayerOsdPlayNext,
      @NonNull FrameLayout floatingPlayerOsdPlayPrevious,
      @NonNull ImageView floatingPlayerOsdRecording, @NonNull ImageView floatingPlayerOsdSetting,
      @NonNull ImageView floatingPlayerOsdStream, @NonNull View floatingPlayerStartMargin,
      @NonNull ImageView playerOsdFullscreen, @NonNull ImageView playerOsdMute,
      @NonNull FrameLayout playerOsdPlaypause, @NonNull ImageView playerOsdPlaypauseImg,
      @NonNull TextView playerOsdTitle, @NonNull TextView rec) {
    this.rootView = rootView;
    this.eventRec = eventRec;
    this.floatingPlayerEndMargin = floatingPlayerEndMargin;
    this.floatingPlayerOsdBack = floatingPlayerOsdBack;
    this.floatingPlayerOsdMic = floatingPlayerOsdMic;
    this.floatingPlayerOsdPlayNext = floatingPlayerOsdPlayNext;
    this.floatingPlayerOsdPlayPrevious = floatingPlayerOsdPlayPrevious;
    this.floatingPlayerOsdRecording = floatingPlayerOsdRecording;
    this.floatingPlayerOsdSetting = floatingPlayerOsdSetting;
    this.floatingPlayerOsdStream = floatingPlayerOsdStream;
    this.floatingPlayerStartMargin = floatingPlayerStartMargin;
    this.playerOsdFullscreen = playerOsdFullscreen;
    this.playerOsdMute = playerOsdMute;
    this.playerOsdPlaypause = playerOsdPlaypause;
    this.playerOsdPlaypauseImg = playerOsdPlaypauseImg;
    this.playerOsdTitle = playerOsdTitle;
    this.rec = rec;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required and checked explicitly because the layout is attached to it; null
   * throws a NullPointerException with message parent before any inflation.
   */
  @NonNull
  public static WidgetPlayerOsdBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so there is no
    // attachToParent choice here. Calling this twice on one parent adds a second copy, and the
    // lookups in bind then return the first match in child order.
    inflater.inflate(R.layout.widget_player_osd, parent);
    // Binding against parent rather than the inflated view means getRoot returns the caller's
    // parent. Any other children that parent already had are searched as well.
    return bind(parent);
  }

  @NonNull
  public static WidgetPlayerOsdBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the code after the block can report exactly which
    // view was missing.
    int id;
    missingId: {
      id = R.id.event_rec;
      // Lookups run in field order. Each one returns null when no descendant of rootView has the
      // id, or when rootView is not a ViewGroup, and that null leads to the exception below.
      View eventRec = ViewBindings.findChildViewById(rootView, id);
      if (eventRec == null) {
        break missingId;
      }

      id = R.id.floating_player_end_margin;
      View floatingPlayerEndMargin = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerEndMargin == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_back;
      ImageView floatingPlayerOsdBack = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdBack == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_mic;
      LinearLayout floatingPlayerOsdMic = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdMic == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_play_next;
      FrameLayout floatingPlayerOsdPlayNext = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPlayNext == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_play_previous;
      FrameLayout floatingPlayerOsdPlayPrevious = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdPlayPrevious == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_recording;
      ImageView floatingPlayerOsdRecording = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdRecording == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_setting;
      ImageView floatingPlayerOsdSetting = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdSetting == null) {
        break missingId;
      }

      id = R.id.floating_player_osd_stream;
      ImageView floatingPlayerOsdStream = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerOsdStream == null) {
        break missingId;
      }

      id = R.id.floating_player_start_margin;
      View floatingPlayerStartMargin = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerStartMargin == null) {
        break missingId;
      }

      id = R.id.player_osd_fullscreen;
      ImageView playerOsdFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (playerOsdFullscreen == null) {
        break missingId;
      }

      id = R.id.player_osd_mute;
      ImageView playerOsdMute = ViewBindings.findChildViewById(rootView, id);
      if (playerOsdMute == null) {
        break missingId;
      }

      id = R.id.player_osd_playpause;
      FrameLayout playerOsdPlaypause = ViewBindings.findChildViewById(rootView, id);
      if (playerOsdPlaypause == null) {
        break missingId;
      }

      id = R.id.player_osd_playpause_img;
      ImageView playerOsdPlaypauseImg = ViewBindings.findChildViewById(rootView, id);
      if (playerOsdPlaypauseImg == null) {
        break missingId;
      }

      id = R.id.player_osd_title;
      TextView playerOsdTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerOsdTitle == null) {
        break missingId;
      }

      id = R.id.rec;
      TextView rec = ViewBindings.findChildViewById(rootView, id);
      if (rec == null) {
        break missingId;
      }

      // rootView is passed uncast, so bind accepts a root of any view type as long as all sixteen
      // children are found under it.
      return new WidgetPlayerOsdBinding(rootView, eventRec, floatingPlayerEndMargin,
          floatingPlayerOsdBack, floatingPlayerOsdMic, floatingPlayerOsdPlayNext,
          floatingPlayerOsdPlayPrevious, floatingPlayerOsdRecording, floatingPlayerOsdSetting,
          floatingPlayerOsdStream, floatingPlayerStartMargin, playerOsdFullscreen, playerOsdMute,
          playerOsdPlaypause, playerOsdPlaypauseImg, playerOsdTitle, rec);
    }
    // Reached only through a break. For example, if player_osd_fullscreen is found but
    // player_osd_mute is not, the message names player_osd_mute, and the later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
