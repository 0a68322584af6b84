/*
 * Binds the floating player status overlay: a ConstraintLayout root with enable, view and
 * view-recordings texts, a loading ProgressBar, and an error image and text. inflate creates the
 * layout and passes it to bind. bind checks the children one at a time, leaving the block at the
 * first null, and builds the instance only after all six lookups succeed.
 * floatingPlayerErrorMessage is not looked up; bind fills it with the root, so it and getRoot
 * refer to the same ConstraintLayout.
 */
package com.zalvono.dscam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvono.dscam.R;

public final class FloatingPlayerStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView floatingPlayerEnable;

  /**
   * Holds the root itself, cast in bind, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout floatingPlayerErrorMessage;

  @NonNull
  public final ImageView floatingPlayerErrorMessageImg;

  @NonNull
  public final TextView floatingPlayerErrorMessageText;

  /**
   * Typed as ProgressBar; the lookup result is cast on assignment, so a view of another class with
   * this id throws ClassCastException instead of being reported as missing.
   */
  @NonNull
  public final ProgressBar floatingPlayerLoadingImg;

  @NonNull
  public final TextView floatingPlayerView;

  @NonNull
  public final TextView floatingPlayerViewRecordings;

  private FloatingPlayerStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView floatingPlayerEnable,
      @NonNull ConstraintLayout floatingPlayerErrorMessage,
      @NonNull ImageView floatingPlayerErrorMessageImg,
      @NonNull TextView floatingPlayerErrorMessageText,
      @NonNull ProgressBar floatingPlayerLoadingImg, @NonNull TextView floatingPlayerView,
      @NonNull TextView floatingPlayerViewRecordings) {
    this.rootView = rootView;
    this.floatingPlayerEnable = floatingPlayerEnable;
    this.floatingPlayerErrorMessage = floatingPlayerErrorMessage;
    this.floatingPlayerErrorMessageImg = floatingPlayerErrorMessageImg;
    this.floatingPlayerErrorMessageText = floatingPlayerErrorMessageText;
    this.floatingPlayerLoadingImg = floatingPlayerLoadingImg;
    this.floatingPlayerView = floatingPlayerView;
    this.floatingPlayerViewRecordings = floatingPlayerViewRecordings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingPlayerStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingPlayerStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; a true attachToParent with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.floating_player_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingPlayerStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.floating_player_enable;
      TextView floatingPlayerEnable = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerEnable == null) {
        break missingId;
      }

      // This cast sits between the first and second lookups. A missing floating_player_enable is
      // reported first, but a root of another type then fails with ClassCastException before the
      // error image and text are checked.
      ConstraintLayout floatingPlayerErrorMessage = (ConstraintLayout) rootView;

      id = R.id.floating_player_error_message_img;
      ImageView floatingPlayerErrorMessageImg = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerErrorMessageImg == null) {
        break missingId;
      }

      id = R.id.floating_player_error_message_text;
      TextView floatingPlayerErrorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerErrorMessageText == null) {
        break missingId;
      }

      id = R.id.floating_player_loading_img;
      ProgressBar floatingPlayerLoadingImg = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerLoadingImg == null) {
        break missingId;
      }

      id = R.id.floating_player_view;
      TextView floatingPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerView == null) {
        break missingId;
      }

      id = R.id.floating_player_view_recordings;
      TextView floatingPlayerViewRecordings = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayerViewRecordings == null) {
        break missingId;
      }

      // The root is cast again here and passed as rootView, next to the earlier cast of the same
      // object.
      return new FloatingPlayerStatusBinding((ConstraintLayout) rootView, floatingPlayerEnable,
          floatingPlayerErrorMessage, floatingPlayerErrorMessageImg, floatingPlayerErrorMessageText,
          floatingPlayerLoadingImg, floatingPlayerView, floatingPlayerViewRecordings);
    }
    // For example, if floating_player_loading_img is absent, id holds it, and floating_player_view
    // and floating_player_view_recordings are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
