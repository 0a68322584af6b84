/*
 * Binds the shortcut_panel_landscape_controller layout, a LinearLayout root with goto, live,
 * play-pause and speed views plus a live status dot, each exposed as a typed final field. The
 * inflate overloads create the view tree and hand it to bind, which resolves the nine ids in a
 * fixed order and builds the binding only when all of them are found. The first missing id ends
 * the search and is reported by name, so callers get either a fully populated binding or an
 * exception, never a partial one.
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
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class ShortcutPanelLandscapeControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout shortcutGoto;

  @NonNull
  public final ImageView shortcutGotoImage;

  @NonNull
  public final FrameLayout shortcutLive;

  @NonNull
  public final TextView shortcutLiveText;

  @NonNull
  public final FrameLayout shortcutPlaypause;

  @NonNull
  public final ImageView shortcutPlaypauseImage;

  @NonNull
  public final LinearLayout shortcutSpeed;

  @NonNull
  public final TextView shortcutSpeedText;

  @NonNull
  public final ImageView timelineLiveStatusDot;

  private ShortcutPanelLandscapeControllerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout shortcutGoto, @NonNull ImageView shortcutGotoImage,
      @NonNull FrameLayout shortcutLive, @NonNull TextView shortcutLiveText,
      @NonNull FrameLayout shortcutPlaypause, @NonNull ImageView shortcutPlaypauseImage,
      @NonNull LinearLayout shortcutSpeed, @NonNull TextView shortcutSpeedText,
      @NonNull ImageView timelineLiveStatusDot) {
    this.rootView = rootView;
    this.shortcutGoto = shortcutGoto;
    this.shortcutGotoImage = shortcutGotoImage;
    this.shortcutLive = shortcutLive;
    this.shortcutLiveText = shortcutLiveText;
    this.shortcutPlaypause = shortcutPlaypause;
    this.shortcutPlaypauseImage = shortcutPlaypauseImage;
    this.shortcutSpeed = shortcutSpeed;
    this.shortcutSpeedText = shortcutSpeedText;
    this.timelineLiveStatusDot = timelineLiveStatusDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutPanelLandscapeControllerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutPanelLandscapeControllerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so bind always sees the inflated root
    // rather than parent; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.shortcut_panel_landscape_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutPanelLandscapeControllerBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.shortcut_goto;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // rather than throwing when nothing matches or the root is not a ViewGroup.
      FrameLayout shortcutGoto = ViewBindings.findChildViewById(rootView, id);
      if (shortcutGoto == null) {
        break missingId;
      }

      id = R.id.shortcut_goto_image;
      ImageView shortcutGotoImage = ViewBindings.findChildViewById(rootView, id);
      if (shortcutGotoImage == null) {
        break missingId;
      }

      id = R.id.shortcut_live;
      FrameLayout shortcutLive = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLive == null) {
        break missingId;
      }

      id = R.id.shortcut_live_text;
      TextView shortcutLiveText = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLiveText == null) {
        break missingId;
      }

      id = R.id.shortcut_playpause;
      FrameLayout shortcutPlaypause = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPlaypause == null) {
        break missingId;
      }

      id = R.id.shortcut_playpause_image;
      ImageView shortcutPlaypauseImage = ViewBindings.findChildViewById(rootView, id);
      if (shortcutPlaypauseImage == null) {
        break missingId;
      }

      id = R.id.shortcut_speed;
      LinearLayout shortcutSpeed = ViewBindings.findChildViewById(rootView, id);
      if (shortcutSpeed == null) {
        break missingId;
      }

      id = R.id.shortcut_speed_text;
      TextView shortcutSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (shortcutSpeedText == null) {
        break missingId;
      }

      id = R.id.timeline_live_status_dot;
      ImageView timelineLiveStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (timelineLiveStatusDot == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new ShortcutPanelLandscapeControllerBinding((LinearLayout) rootView, shortcutGoto,
          shortcutGotoImage, shortcutLive, shortcutLiveText, shortcutPlaypause,
          shortcutPlaypauseImage, shortcutSpeed, shortcutSpeedText, timelineLiveStatusDot);
    }
    // getResourceName gives the full package:type/entry name, for example ending in
    // id/shortcut_speed_text when that view is absent, and the NullPointerException carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
